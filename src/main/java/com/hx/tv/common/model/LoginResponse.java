package com.hx.tv.common.model;

import java.io.Serializable;

/**
 * Body of a sign-in answer (phone code, QR scan, bind phone): the user and the token the app sends
 * back as hxut.
 */
public class LoginResponse implements Serializable {
    public long userId;
    public String token;
}
