/*
 * Node cookie that pairs a project with its connection project state. getProgrammer() and
 * getActorSystem() read from that state on every call instead of caching, so they return whatever
 * the state holds at call time.
 */
package com.ixvitix.commander.core.connection.cookie;

import com.ixvitix.commander.core.connection.DefaultConnectionProjectState;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.programmer.Programmer;
import com.ixvitix.commander.core.project.Project;

import org.openide.nodes.Node;

public class OpenProjectCookie implements Node.Cookie {
    
    private final Project project;
    private final DefaultConnectionProjectState state;
    
    public OpenProjectCookie(Project project, DefaultConnectionProjectState state) {
        this.project = project;
        this.state = state;
    }
    
    public Project getProject() {
        return project;
    }
    
    public Programmer getProgrammer() {
        return state.getProgrammer();
    }
    
    public ProjectActorSystem getActorSystem() {
        return state.getActorSystem();
    }
}
