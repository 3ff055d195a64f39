package com.garlatia.baseplayer.player.model;

/**
 * Envelope of the player API responses: code 2000 with a non-null result means success.
 */
public class ResponseBean<T> {
    public int code;
    public String message;
    public T result;
}
