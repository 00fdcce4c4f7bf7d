/*
 * Uploads a snap's thumbnail and sends a snap with its video path, each result delivered as an rx
 * Observable.
 */
package me.velritix.dev.snap.record;

import java.io.File;

import me.velritix.dev.models.Snap;

import rx.Observable;

public interface ISnapPresenter {
    Observable<String> uploadThumbnail(Snap snap, File thumbnail);
    Observable<Void> sendSnap(Snap snap, String videoPath);
}
