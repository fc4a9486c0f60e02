// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of the model root. */
public class ControlModelPathBuilder extends AbstractPathBuilder {

    public ControlModelPathBuilder() {
        super(ControlPath.EMPTY);
    }

    public ControlPath getLayers() {
        return child("layers");
    }

    public LayerPathBuilder getLayer(int index) {
        return new LayerPathBuilder(item("layers", index));
    }

    public ControlPath getDisplays() {
        return child("displays");
    }

    public DisplayPathBuilder getDisplay(int index) {
        return new DisplayPathBuilder(item("displays", index));
    }

    public ControlPath getGpus() {
        return child("gpus");
    }

    public GpuPathBuilder getGpu(int index) {
        return new GpuPathBuilder(item("gpus", index));
    }

    public CueSystemPathBuilder getCueSystem() {
        return new CueSystemPathBuilder(child("cue_system"));
    }

    public ControlPath getTcgs() {
        return child("timecode_generators");
    }

    public TcgPathBuilder getTcg(int index) {
        return new TcgPathBuilder(item("timecode_generators", index));
    }

    public ControlPath getLtcs() {
        return child("ltcs");
    }

    public LtcPathBuilder getLtc(int index) {
        return new LtcPathBuilder(item("ltcs", index));
    }

    public ControlPath getNets() {
        return child("nets");
    }

    public NetPathBuilder getNet(int index) {
        return new NetPathBuilder(item("nets", index));
    }

    public ControlPath getNetgroups() {
        return child("netgroups");
    }

    public MtcPathBuilder getMtc() {
        return new MtcPathBuilder(child("mtc"));
    }

    public WallclockPathBuilder getWallclock() {
        return new WallclockPathBuilder(child("wallclock"));
    }

    public MonitorPathBuilder getMonitor() {
        return new MonitorPathBuilder(child("monitor"));
    }

    public ViosoPathBuilder getVioso() {
        return new ViosoPathBuilder(child("vioso"));
    }

    public CanvasPathBuilder getCanvas() {
        return new CanvasPathBuilder(child("canvas"));
    }

    public EffectInfoPathBuilder getEffectInfo() {
        return new EffectInfoPathBuilder(child("fx_info"));
    }

    public ControlPath getAudioDrivers() {
        return child("audio_drivers");
    }
}
