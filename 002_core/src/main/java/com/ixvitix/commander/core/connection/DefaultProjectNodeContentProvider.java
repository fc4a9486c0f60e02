/*
 * Adds the project-tree entries every project gets, whatever its type. It returns eight lazy
 * providers for media, displays, layers, GPUs, timecode, TcgControl, cues and the control model,
 * and each provider builds its link node for the given project. @ServiceProvider registers it next
 * to ConnectionProjectNodeContentProvider, which adds entries for connection projects only.
 */
package com.ixvitix.commander.core.connection;

import com.ixvitix.commander.common.node.LazyNodeProvider;
import com.ixvitix.commander.core.project.Project;

import java.util.Arrays;
import java.util.List;

import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectNodeContentProvider.class)
public class DefaultProjectNodeContentProvider implements ProjectNodeContentProvider {

    public DefaultProjectNodeContentProvider() {
    }

    @Override
    public List<LazyNodeProvider> getNodeProviders(Project project) {

        // Building this list creates no nodes; each node appears only when its createNode runs.
        // The numbers rise from 100 to 700 in list order.
        LazyNodeProvider mediaControlProvider = new LazyNodeProvider("MediaControl", 100) {
            @Override
            protected Node createNode() {
                return new MediaControlLinkNode(project);
            }
        };

        LazyNodeProvider displayControlProvider = new LazyNodeProvider("DisplayControl", 200) {
            @Override
            protected Node createNode() {
                return new DisplayControlLinkNode(project);
            }
        };

        LazyNodeProvider layerControlProvider = new LazyNodeProvider("LayerControl", 300) {
            @Override
            protected Node createNode() {
                return new LayerControlLinkNode(project);
            }
        };

        LazyNodeProvider gpuControlProvider = new LazyNodeProvider("GpuControl", 400) {
            @Override
            protected Node createNode() {
                return new GpuControlLinkNode(project);
            }
        };

        LazyNodeProvider timecodeControlProvider = new LazyNodeProvider("TimecodeControl", 450) {
            @Override
            protected Node createNode() {
                return new TimecodeControlLinkNode(project);
            }
        };

        LazyNodeProvider tcgControlProvider = new LazyNodeProvider("TcgControl", 460) {
            @Override
            protected Node createNode() {
                return new TcgControlLinkNode(project);
            }
        };

        LazyNodeProvider cueControlProvider = new LazyNodeProvider("CueControl", 500) {
            @Override
            protected Node createNode() {
                return new CueControlLinkNode(project);
            }
        };

        LazyNodeProvider controlModelProvider = new LazyNodeProvider("ControlModel", 700) {
            @Override
            protected Node createNode() {
                return new ControlModelLinkNode(project);
            }
        };

        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                mediaControlProvider,
                displayControlProvider,
                layerControlProvider,
                gpuControlProvider,
                timecodeControlProvider,
                tcgControlProvider,
                cueControlProvider,
                controlModelProvider
        );
    }

}
