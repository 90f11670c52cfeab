package com.applovin.api;

/** Stand-in for the AppLovin client's load error: 10 invalid request, 12 invalid parameter, 14 no fill. */
public class a_2 {
    private final int code;

    public a_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
