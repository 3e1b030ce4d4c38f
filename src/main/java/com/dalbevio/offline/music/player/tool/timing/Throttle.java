package com.dalbevio.offline.music.player.tool.timing;

/**
 * Ensure no functions run more than once in a 10 second period
 */
public class Throttle {

    private static long lastTime = 0;

    public static boolean tryAcquire(){
        if(lastTime==0){
            lastTime = System.currentTimeMillis();
            return true;
        }
        // has the time been over 10 seconds?
        if((System.currentTimeMillis() - lastTime) > (1000 * 10)){
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
