package me.velritix.dev.net.service;

/**
 * Contract for obtaining, retrieving and locally persisting the token string; implementations
 * decide the storage.
 */
public interface ITokenService {

    /**
     * get token
     *
     * @return String
     */
    String getToken();

    /**
     * retrieve token
     *
     * @param token token
     */
    void retrieveToken(String token);

    /**
     * save token in local
     *
     * @param token token
     */
    void saveInLocal(String token);
}
