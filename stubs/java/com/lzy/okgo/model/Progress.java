// Stand-in for OkGo 3.0.4's model.Progress: how far a download has got.
package com.lzy.okgo.model;

public class Progress {

    /** Bytes received / bytes announced, from 0 to 1; -1 when the server sent no length. */
    public float fraction;
}
