package com.belnebex.mediation;

/**
 * One ad network. Mediation calls initialize once; true makes the module available.
 */
public interface MediationModule
{
    boolean initialize();
}
