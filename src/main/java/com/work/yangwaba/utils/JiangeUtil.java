/*
 * Reveals a string in a TextView one more character at a time, pausing time milliseconds between
 * steps. Each step runs on a new thread, posts its text to the view, sleeps, then starts the next
 * step until the whole string is shown.
 */
package com.work.yangwaba.utils;

import android.widget.TextView;

public class JiangeUtil {
    private TextView tv;
    private String s;
    private long time;
    /**
     * A static start index of zero, so the first step shows the empty string.
     */
    static int n = 0;
    private int length,nn;

    public JiangeUtil(TextView tv, String s, long time) {
        this.tv = tv;
        this.s = s;
        this.time = time;
        this.length = s.length();
        startTv(n);
    }

    /**
     * For "abc" the view shows "", "a", "ab", "abc". The step after n equals length is skipped
     * because nn then exceeds length.
     */
    public void startTv(final int n) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String stv = s.substring(0, n);
                        // setText is posted so it runs on the view's thread rather than this
                        // worker thread.
                        tv.post(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText(stv);
                            }
                        });
                        Thread.sleep(time);
                        nn = n + 1;
                        if (nn <= length) {
                            startTv(nn);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

    }

}
