package com.ixvitix.commander.core.node;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node whose lookup exposes both the wrapped object's lookup and an instance content that
 * subclasses can add to or remove from later.
 */
public class BaseInstanceContentNode extends AbstractNode {

    private final InstanceContent instanceContent;

    /**
     *
     * @param children the NbP node children
     * @param baseLookup the base lookup from the wrapped business object, maybe
     * <code>null</code>
     * @param instanceContent the instance content
     */
    protected BaseInstanceContentNode(Children children, Lookup baseLookup, InstanceContent instanceContent) {
        // The lookup is built before the field is set because super() must run first; createLookup
        // is static for that reason.
        super(children, createLookup(baseLookup, instanceContent));

        this.instanceContent = instanceContent;
    }

    /**
     * Template method for optional initialization.<br><br>
     *
     * The default implementation does nothing, override as required.
     */
    protected void initialize() {

    }

    /**
     *
     * @return the instance content
     */
    protected InstanceContent getInstanceContent() {
        return this.instanceContent;
    }

    private static Lookup createLookup(Lookup baseLookup, InstanceContent instanceContent) {
        Lookup lookup;

        // A null or empty base lookup adds nothing, so the proxy is skipped and only the instance
        // content is exposed.
        if (baseLookup != null && baseLookup != Lookup.EMPTY)
            lookup = new ProxyLookup(baseLookup, new AbstractLookup(instanceContent));
        else
            lookup = new AbstractLookup(instanceContent);


        return lookup;
    }


}
