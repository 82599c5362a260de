package com.belnebex.interfaces;

public interface ITickEvents
{
    // called on the main thread about once a second
    void onExecTickLogic();
}
