// Stand-in for Unity's UnityPlayer: the game sets the Activity that the plug-in draws its ads in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
