package com.ixvitix.commander.core.layer.effect;

/**
 * Describes one effect slot of an effect library as the player's effect info lists it. An unused
 * slot is virtual: no id, no help and no parameters.
 */
public class EffectDescriptor {

    /**
     * Boxed, so a virtual slot can hold null.
     */
    private final Long id;
    private final EffectRegistryAddress address;
    private final String name;
    private final String help;
    private final int parameterCount;
    private final boolean virtual;

    public EffectDescriptor(Long id, EffectRegistryAddress address, String name, String help,
            int parameterCount, boolean virtual) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.help = help;
        this.parameterCount = parameterCount;
        this.virtual = virtual;
    }

    public Long getId() {
        return id;
    }

    public EffectRegistryAddress getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean hasHelp() {
        // Help that is empty or only whitespace counts as none.
        return help != null && !help.isBlank();
    }

    public String getHelp() {
        return help;
    }

    public int getParameterCount() {
        return parameterCount;
    }

    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public String toString() {
        return "Effect{" + address + ": name=" + name + '}';
    }
}
