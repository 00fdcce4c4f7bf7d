package io.draveza.service;

public final class R
{
}
