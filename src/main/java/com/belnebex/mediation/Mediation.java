/*
 * Registry and initialiser of ad network modules. initialize fills the map of modules not yet
 * tried. Each tick walks Cfg.InitAdNetworksQueue, takes queued modules out of that map and calls
 * their initialize, and those that succeed move to initializedModules. The ad classes look
 * networks up only in initializedModules, so a network becomes usable only after a tick has
 * initialised it.
 */
package com.belnebex.mediation;

import com.belnebex.core.Cfg;
import com.belnebex.core.Logger;
import com.belnebex.enums.AdNetwork;
import com.belnebex.interfaces.IActivityEvents;
import com.belnebex.interfaces.ITickEvents;

import java.util.HashMap;

/**
 * Holds one module per supported ad network and initialises those of Cfg.InitAdNetworksQueue.
 */
public class Mediation implements IActivityEvents, ITickEvents
{
    private static final String TAG = "Mediation";

    private static Mediation sInstance = null;

    public static synchronized Mediation getInstance() {
        if (sInstance == null)
            sInstance = new Mediation();
        return sInstance;
    }

    private Mediation() {
    }

    // modules not tried yet, and the ones whose initialisation succeeded
    private final HashMap<AdNetwork, MediationModule> modules = new HashMap<AdNetwork, MediationModule>();
    private final HashMap<AdNetwork, MediationModule> initializedModules = new HashMap<AdNetwork, MediationModule>();

    /**
     * Only modules added here can ever be initialised; until this runs, ticks find nothing to do.
     */
    public void initialize() {
        modules.put(AdNetwork.APPLOVIN, new MediationModuleAppLovin());
    }

    // (ITickEvents)
    /**
     * Each network is tried once, at most Cfg.InitAdNetworks_CountPerTick a tick (0: no limit).
     */
    @Override
    public void onExecTickLogic() {
        int count = 0;
        for (int i = 0; i < Cfg.InitAdNetworksQueue.size(); i++) {
            // For example, with a limit of 2 and three queued modules, two initialise on this tick
            // and the third on the next.
            if (Cfg.InitAdNetworks_CountPerTick > 0 && count >= Cfg.InitAdNetworks_CountPerTick)
                return;

            AdNetwork adNetwork = Cfg.InitAdNetworksQueue.get(i);
            // remove makes each module's single try final, so one that fails is dropped and not
            // retried. A queued network with no module is skipped without counting.
            MediationModule module = modules.remove(adNetwork);
            if (module == null)
                continue;

            count++;
            if (module.initialize()) {
                initializedModules.put(adNetwork, module);
                Logger.debug(TAG, "onExecTickLogic", "initialized > AdNetwork[" + adNetwork + "]");
            }
        }
    }

    public MediationModuleRewardedVideo getModuleRewardedVideo(AdNetwork adNetwork) {
        return getModule(adNetwork, MediationModuleRewardedVideo.class);
    }

    public MediationModuleInterstitial getModuleInterstitial(AdNetwork adNetwork) {
        return getModule(adNetwork, MediationModuleInterstitial.class);
    }

    public MediationModuleBanner getModuleBanner(AdNetwork adNetwork) {
        return getModule(adNetwork, MediationModuleBanner.class);
    }

    private <T> T getModule(AdNetwork adNetwork, Class<T> type) {
        MediationModule module = initializedModules.get(adNetwork);
        // isInstance is false for null, so an uninitialised network and a module lacking that ad
        // type both give null.
        return type.isInstance(module) ? type.cast(module) : null;
    }

}
