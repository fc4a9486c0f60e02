package com.ixvitix.commander.core.mtc;

import com.ixvitix.api.model.control.Control;

/**
 * Simple class holding netgroup state.
 */
public class NetgroupStatus {

    /**
     * The state is derived from two values: whether source is non-zero and whether master is
     * empty.
     */
    public enum State {
        /**
         * This server is the master of the netgroup. This can be checked by non-zero source value if
         * the source of the netgroup is any of the servers network interfaces.
         */
        MANAGED_BY_THIS_SERVER,
        /**
         * The netgroup is managed by other server. Can be determined by non-empty master value.
         */
        MANAGED_BY_OTHER_SERVER,
        /**
         * The netgroup is not yet managed by other server. Can be determined by empty master value
         * and zero source value.
         */
        UNMANAGED,
        /**
         * Unknown state of netgroup. Can by determined with master value empty and source nonzero.
         */
        UNKNOWN
    }

    private final State state;
    private final String master;
    private final long source;

    private static final String EMPTY_STRING = "";

    public static NetgroupStatus getNetgroupStatus(Control leaderControl) {
        Long sourceValue = leaderControl.getChild("out").getAttribute("source").asOfClass(Long.class).getValue();
        String masterValue = leaderControl.getChild("info").getAttribute("master").asOfClass(String.class).getValue();
        // Only an exactly empty string counts as empty; a null master falls into the non-empty
        // branches.
        boolean emptyMaster = EMPTY_STRING.equals(masterValue);

        // Unboxes the Long value, so a null source throws a NullPointerException.
        if (sourceValue != 0) {
            if (emptyMaster) {
                // A non-zero source with an empty master gives UNKNOWN, which getStringStatus
                // shows as an empty string.
                return new NetgroupStatus(State.UNKNOWN, masterValue, sourceValue);
            }
            else {
                return new NetgroupStatus(State.MANAGED_BY_THIS_SERVER, masterValue, sourceValue);
            }
        }
        else {
            if (!emptyMaster) {
                // A zero source with a master set, for example "srv2", gives
                // MANAGED_BY_OTHER_SERVER, shown as "Reserved by srv2".
                return new NetgroupStatus(State.MANAGED_BY_OTHER_SERVER, masterValue, sourceValue);
            }
            else {
                return new NetgroupStatus(State.UNMANAGED, masterValue, sourceValue);
            }
        }
    }

    private NetgroupStatus(State state, String master, long source) {
        this.state = state;
        this.master = master;
        this.source = source;
    }

    @Override
    public String toString() {
        return getStringStatus();
    }

    public String getStringStatus() {
        switch (state) {
            case UNKNOWN:
                return EMPTY_STRING;
            case UNMANAGED:
                return "Available";
            case MANAGED_BY_THIS_SERVER:
                return "Managed by this server";
            case MANAGED_BY_OTHER_SERVER:
                return "Reserved by "+master;
            // Reached only if a State constant is added without a case here.
            default: throw new IllegalStateException("Undefined state!");
        }
    }

    public State getState() {
        return state;
    }

    public String getMaster() {
        return master;
    }

    public long getSource() {
        return source;
    }

}
