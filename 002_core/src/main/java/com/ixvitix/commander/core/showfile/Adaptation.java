package com.ixvitix.commander.core.showfile;

/**
 * Models one specific adaptation regarding a show file.
 * The {@link #isNecessary()} call should not do any modifications to the
 * show file in question. If {@code true} is returned, the system will call
 * {@link #createAdaptationConfig()}, and present this object in the UI
 * as an optional part of performing the adaptation.
 * Note special rules with regards to canceling the adaptation, that is
 * whether or or not to proceed with the load of the show file, and
 * the requirements connected to calling {@link #adapt(java.lang.Object)}.
 */
public interface Adaptation
{
    /**
     * Gets called early during the load process to determine whether or not
     * this particular adaptation is regardable at all.
     * No modifications to the show file is expected via this call.
     * 
     * @return if true, you will be required to perform this adaptation
     * before proceeding with the show file.
     * The system will call {@link #createAdaptationConfig()} when initiating
     * the presentation of this adaptation.
     */
    boolean isNecessary();
    
    /**
     * After having indicated that this adaptation is required by returning
     * {@code true} from {@link #isNecessary()}, the system will call
     * this method to create (optional) user-provided input to the adaptation.
     * 
     * @return the returned object is to be presented to the user before
     * performing the actual adaptation in {@link #adapt(java.lang.Object)}.
     * The returned object may be {@code null}.
     * @see #createPresenter()
     */
    Object createAdaptationConfig();
    
    /**
     * Gets called after having called {@link #createAdaptationConfig()},
     * if that call returned {@code null} it may be omitted, but otherwise
     * both {@link #createPresenter()} and {@link #adapt(java.lang.Object)}
     * gets called in serial.
     * The presenter will be set up to present the config object previously
     * returned by {@code createAdaptationConfig()}
     * 
     * If this is an optional adaption, then the system will also provide
     * the chance to cancel the whole show file load process.
     * 
     * @return a non-{@code null} object that can be presented to the user
     * @see #createAdaptationConfig()
     * @see #adapt(java.lang.Object)
     */
    AdaptationPresenter createPresenter();
    
    /**
     * After having asked the user for optional input by letting
     * {@link #createPresenter()} be created and presented, the system
     * will then call this method. If cancellation is not allowed,
     * then this will be called directly with the result from
     * {@link #createAdaptationConfig()}, else the system will present
     * the user with options and will only call this if the user
     * selected to continue the show file load.
     * @param modifiedAdaptationConfig may be null
     */
    boolean adapt(Object modifiedAdaptationConfig);
}
