/*
 * Swing combo box model listing cues, filled from an actor. The constructor asks the cue node
 * parent actor to create a SelectCueComboBoxActor tied to this model. setCues replaces the list on
 * the event dispatch thread and then picks a selection: a cue number requested earlier through
 * setSelectedCueNumberNowOrLater while the list was empty, or otherwise the first cue.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.Actor;
import akka.actor.ActorRef;
import akka.actor.Props;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.google.common.base.Objects;
import com.ixvitix.api.cue.Cue;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.cue.actor.SelectCueComboBoxActor;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.actor.WeakPeerActorFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectCueComboBoxModel extends AbstractListModel<Cue> implements ComboBoxModel<Cue> {

    private static final Logger log = LoggerFactory.getLogger(SelectCueComboBoxModel.class);
    private final Project project;
    private final List<Cue> cues;

    private Cue selectedCue = null;

    /**
     * Pending cue number to select; -1 means none is pending.
     */
    private int cueNumberToSelect = -1;

    /**
     * Props factory that hands the new actor this model through WeakPeerActorFactory's peer
     * reference.
     */
    private static class ActorFactory extends WeakPeerActorFactory<SelectCueComboBoxModel> {

        private static final long serialVersionUID = 1L;

        private ActorFactory(SelectCueComboBoxModel node) {
            super(node);
        }

        @Override
        public Actor create() {
            return new SelectCueComboBoxActor(super.getPeerReference());
        }

    }

    public SelectCueComboBoxModel(Project project) {

        this.cues = new ArrayList<>();
        this.project = project;

        final ActorRef cueNodeParentActor = ApplicationActorSystem.getInstance().getCueNodeParentActor();
        final Timeout timeout = AkkaUtils.getDefaultFutureTimeout();

        // The future from ask is not awaited, so the constructor returns before the actor exists,
        // and the list stays empty until setCues runs.
        Patterns.ask(cueNodeParentActor, Props.create(new ActorFactory(this)), timeout);

    }

    public Project getProject() {
        return project;
    }

    public void setCues(List<Cue> cues) {
        
        // The list changes only inside this Swing task, so listeners receive the removal and
        // addition events on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            int oldCount = this.cues.size();
            this.cues.clear();
            fireIntervalRemoved(this, 0, oldCount);
            this.cues.addAll(cues);
            fireIntervalAdded(this, 0, this.cues.size());

            if (this.cues.size() > 0) {
                if (this.cueNumberToSelect >= 0) {
                    selectCueNumber(cueNumberToSelect);
                    // Applied once: a later list is not forced back to this number.
                    this.cueNumberToSelect = -1;
                } else {
                    // With no pending number, the first cue becomes the selection, replacing any
                    // earlier one.
                    this.selectedCue = this.cues.get(0);
                }
            }
        });

    }

    public void setSelectedCueNumberNowOrLater(int cueNumber) {

        // With no cues yet, the number is stored and applied by the next non-empty setCues.
        if (this.cues.isEmpty()) {
            this.cueNumberToSelect = cueNumber;
        } else {
            selectCueNumber(cueNumber);
        }

    }

    /**
     * Matches on each cue's data number, boxing cueNumber for Guava's null-safe equal, and
     * iterates over a copy of the list. Returns false and keeps the old selection when no cue has
     * that number.
     */
    public boolean selectCueNumber(int cueNumber) {

        ArrayList<Cue> cues = new ArrayList<>(this.cues.size());
        cues.addAll(this.cues);

        for (Cue cue : cues) {
            if (Objects.equal(cue.getData().getNumber(), cueNumber)) {
                this.selectedCue = cue;
                return true;
            }
        }

        return false;

    }

    @Override
    public void setSelectedItem(Object anItem) {

        // Anything that is not a Cue, or a Cue equal to none in the list, leaves the selection
        // unchanged; a match selects the list's own instance.
        if (anItem instanceof Cue) {

            Cue aCue = (Cue) anItem;

            for (Cue cue : cues) {

                if (Objects.equal(aCue, cue)) {
                    this.selectedCue = cue;
                    return;
                }

            }

        }

    }

    @Override
    public Object getSelectedItem() {
        return selectedCue;
    }

    @Override
    public int getSize() {
        return cues.size();
    }

    @Override
    public Cue getElementAt(int index) {
        // An out-of-range index returns null instead of throwing.
        try {
            return cues.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

}
