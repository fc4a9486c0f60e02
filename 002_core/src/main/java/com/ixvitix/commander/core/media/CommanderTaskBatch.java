/*
 * Counts the outcomes of a batch of tasks and, when the batch finishes, reports them to the user.
 * It always posts one message log entry whose severity follows the worst outcome. When at least
 * one task failed, it also shows an error dialog. All texts come from bundle keys built from
 * messageSelector and the outcome name, for example
 * "CommanderTaskBatch.<selector>.FAILED.msgTitle".
 */
package com.ixvitix.commander.core.media;

import com.ixvitix.api.task.TaskOutcome;
import com.ixvitix.api.task.TaskPayloadBatch;
import com.ixvitix.api.task.impl.AbstractCountingTaskPayloadBatch;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.message.MessageSeverity;

import org.openide.util.NbBundle;

/**
 * CountingTasks that shows messages and dialogs based on outcome.
 */
public class CommanderTaskBatch 
    extends AbstractCountingTaskPayloadBatch
{

    /**
     * Inserted into every bundle key, so each selector needs its own set of keys for every outcome
     * and for the failure dialog.
     */
    private final String messageSelector;
    
    public CommanderTaskBatch(String messageSelector) {
        // Creates a top-level batch with no parent.
        this(null, messageSelector);
    }
    
    public CommanderTaskBatch(TaskPayloadBatch parentBatch, String messageSelector) {
        super(parentBatch);
        this.messageSelector = messageSelector;
    }

    @Override
    protected void onFinish() {
        // The log message is posted first; the failure dialog is queued through notifyLater rather
        // than shown inline.
        postFinishMessage();
        if (hadOutcome(TaskOutcome.FAILED)) {
            showFailureDialog();
        }
    }

    private void showFailureDialog() {
        String dialogTextCode = "CommanderTaskBatch." + messageSelector + ".failure.dialogText";
        DialogUtils.notifyLater(NbBundle.getMessage(this.getClass(), dialogTextCode), DialogType.ERROR);
    }
    
    /**
     * Picks the worst outcome in the order FAILED, then CANCELED, then SUCCEEDED. That outcome
     * chooses both the severity and the title and text keys. For example, 1 cancelled and 4
     * succeeded tasks give CANCELED with WARNING severity.
     */
    private void postFinishMessage() {
        TaskOutcome worstOutcome;
        MessageSeverity messageSeverity;
        
        if (hadOutcome(TaskOutcome.FAILED)) {
            worstOutcome = TaskOutcome.FAILED;
            messageSeverity = MessageSeverity.ERROR;
        } else if (hadOutcome(TaskOutcome.CANCELED)) {
            worstOutcome = TaskOutcome.CANCELED;
            messageSeverity = MessageSeverity.WARNING;
        } else {
            worstOutcome = TaskOutcome.SUCCEEDED;
            messageSeverity = MessageSeverity.INFO;
        }
        
        String messageTitleCode = "CommanderTaskBatch." + messageSelector+ "." + worstOutcome.name() + ".msgTitle";
        String messageTextCode = "CommanderTaskBatch." + messageSelector+ "." + worstOutcome.name() + ".msgText"; 

        TaskOutcome[] interestingOutcomesInOrder = new TaskOutcome[] {
            TaskOutcome.FAILED, TaskOutcome.CANCELED, TaskOutcome.SUCCEEDED
        };
        
        StringBuilder perOutcomeReportBuilder = new StringBuilder();
        String separator = "";
        
        // Lists only the outcomes with a nonzero count, worst first. The separator stays empty
        // until the first entry, so 2 failed, 0 cancelled and 5 succeeded give "2 <failed text>, 5
        // <succeeded text>".
        for (TaskOutcome interestingOutcome : interestingOutcomesInOrder) {
            int resultCount = getResultCount(interestingOutcome);
            if (resultCount > 0) {
                perOutcomeReportBuilder.append(separator);
                separator = ", ";
                perOutcomeReportBuilder.append(resultCount);
                perOutcomeReportBuilder.append(' ');
                perOutcomeReportBuilder.append(NbBundle.getMessage(this.getClass(), "CommanderTaskBatch.outcome." + interestingOutcome.name()));
            }
        }

        MessageLogUtils.postMessage(
            messageSeverity,
            this.getClass(),
            messageTitleCode,
            MessageLogUtils.EMPTY_ARGUMENTS,
            messageTextCode,
            new Object[]{perOutcomeReportBuilder.toString()},
            null,
            null
        );
    }
    
}
