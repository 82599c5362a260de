package com.belnebex.interfaces;

// activity lifecycle as Controller forwards it; a hook left out does nothing
public interface IActivityEvents
{
    default void onActivityCreate() {
    }

    default void onActivityPause() {
    }

    default void onActivityResume() {
    }

    default void onActivityDestroy() {
    }
}
