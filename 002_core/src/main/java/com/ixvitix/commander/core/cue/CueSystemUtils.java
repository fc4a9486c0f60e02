/*
 * Helpers for the cue subsystem. They build display strings for cues and cue stack entries from
 * configurable visibility modes, prompt for names in a dialog loop, and drive the project's actors
 * to create, duplicate and retrigger cues and stacks. Most actor exchanges use Patterns.ask
 * followed by a blocking Await.result with the default timeout, so the calling thread waits for
 * each reply in turn. A failure logs and returns null or nothing. Activation of a new cue or stack
 * is a fire-and-forget tell sent after creation, and only when configuration enables it and the
 * caller did not suppress it.
 */
package com.ixvitix.commander.core.cue;

import akka.actor.ActorRef;
import akka.japi.JavaPartialFunction;
import akka.pattern.Patterns;
import akka.util.Timeout;

import com.ixvitix.api.cue.CueData;
import com.ixvitix.api.cue.CueStackAddress;
import com.ixvitix.api.cue.CueStackEntryKey;
import com.ixvitix.api.cue.CueStackEntrySchedule;
import com.ixvitix.api.cue.CueTriggerEventParameters;
import com.ixvitix.api.cue.CueTriggerEventType;
import com.ixvitix.api.cue.CueTriggerType;
import com.ixvitix.api.cue.actors.cue.content.AccessCueContentMessage;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelRequest;
import com.ixvitix.api.cue.actors.cue.content.GetCueContentModelResponse;
import com.ixvitix.api.cue.actors.library.ActivateCueMessage;
import com.ixvitix.api.cue.actors.library.ActivateCueStackMessage;
import com.ixvitix.api.cue.actors.message.cue.AddCueRequest;
import com.ixvitix.api.cue.actors.message.cue.AddCueResponse;
import com.ixvitix.api.cue.actors.message.cue.GetCueRequest;
import com.ixvitix.api.cue.actors.message.cue.GetCueResponse;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackRequest;
import com.ixvitix.api.cue.actors.message.stack.AddCueStackResponse;
import com.ixvitix.api.cue.actors.stack.content.AccessCueStackContentMessage;
import com.ixvitix.api.cue.actors.stack.content.AppendToCueStackMessage;
import com.ixvitix.api.cue.actors.stack.content.DuplicateCueStackContentIntoAnotherStackMessage;
import com.ixvitix.api.cue.actors.stack.content.UpdateCseTriggerMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackDataMessage;
import com.ixvitix.api.cue.actors.stack.list.CueStackListGetMessage;
import com.ixvitix.api.cue.actors.util.AkkaUtils;
import com.ixvitix.api.cue.control.CueControlTree;
import com.ixvitix.api.cue.converter.CueContentConverter;
import com.ixvitix.api.cue.converter.SimpleCueContentConverter;
import com.ixvitix.api.cue.immutable.ImmutableCueData;
import com.ixvitix.api.cue.immutable.ImmutableCueParameterData;
import com.ixvitix.api.cue.immutable.ImmutableCueStackEntryData;
import com.ixvitix.api.error.IxvitixApiCollectionIndexOutOfRangeXmlException;
import com.ixvitix.api.error.IxvitixApiCueXmlException;
import com.ixvitix.commander.common.utils.DialogType;
import com.ixvitix.commander.common.utils.DialogUtils;
import com.ixvitix.commander.common.utils.HtmlUtils;
import com.ixvitix.commander.core.actor.ApplicationActorSystem;
import com.ixvitix.commander.core.configuration.CueConfiguration;
import com.ixvitix.commander.core.connection.ProjectActorSystem;
import com.ixvitix.commander.core.cue.actor.BaseCseNodeConfigurationProxy;
import com.ixvitix.commander.core.cue.actor.CueNodeConfigurationProxy;
import com.ixvitix.commander.core.message.MessageLogUtils;
import com.ixvitix.commander.core.project.Project;
import com.ixvitix.commander.core.util.SeparatingStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Await;
import scala.concurrent.Future;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class CueSystemUtils {

    /**
     * Builds the label from an optional number part and an optional name part, chosen by the two
     * visibility modes of the configuration proxy and joined through a SeparatingStringBuilder
     * with " - ". For example, number 5, name "Intro" and both modes ALWAYS give "5 - Intro". A
     * null cue gives the placeholder "<loading>" without consulting configuration.
     */
    public static String formatCueDisplayName(CueData data) {
        if (data == null) {
            return "<loading>";
        }
        // Requires a CueNodeConfigurationProxy registered in the default Lookup, because the proxy
        // is dereferenced in both switches below.
        CueNodeConfigurationProxy cfgProxy  = Lookup.getDefault().lookup(CueNodeConfigurationProxy.class);
        String cueName = data.getName();
        // A null name and an empty name are treated the same by every mode below.
        boolean nameEmpty = cueName == null || cueName.isEmpty();
        SeparatingStringBuilder builder = new SeparatingStringBuilder(" - ", false);
        // number part
        switch(cfgProxy.getCueNumberVisibilityMode()) {
            case ALWAYS:
                builder.append(data.getNumber());
                break;
            case IF_NAME_EMPTY:
                if (nameEmpty)
                    builder.append(data.getNumber());
                break;
        }

        // name part
        switch(cfgProxy.getCueNameVisibilityMode()) {
            case ALWAYS:
                if (nameEmpty)
                    builder.append("<?>");
                else
                    builder.append(cueName);
                break;
            case IF_NOT_EMPTY:
                if (!nameEmpty)
                    builder.append(cueName);
                break;
        }

        // Example: number mode IF_NAME_EMPTY with name "Intro" and a name mode that hides names
        // leaves the builder empty, so the result is "(5)" for cue number 5.
        if (builder.getBuilder().length() == 0)
            // something would be always suppressed - this it the last resort
            builder.append("("+data.getNumber()+")");

        return builder.toString();
    }

    /**
     * Builds up to four parts in a fixed order: address, cue number, entry name, then the cue name
     * in parentheses, each chosen by its own mode on the given proxy. For example, with the
     * address hidden, number mode IF_BOTH_NAMES_EMPTY, entry name "Opening" under ALWAYS and cue
     * name mode IF_CSE_NAME_EMPTY, the result is just "Opening" because the entry name is present.
     */
    public static String formatCueStackEntryDisplayName(
            BaseCseNodeConfigurationProxy cfgProxy,
            CueStackAddress address, String cueName, String cseName, Integer cueNumber)
    {
        SeparatingStringBuilder builder = new SeparatingStringBuilder(" - ", false);
        // Cue stack entry address, if preferences permits
        switch(cfgProxy.getCseAddressVisibilityMode()) {
            case YES:
                // The address is dereferenced here only under YES, but it is also needed by the
                // fallback at the end, so callers should pass a non-null address.
                builder.append(address.toDotString());
                break;
        }

        // Both names count as empty when null or zero-length; several modes below depend on either
        // or both of these flags.
        boolean cseNameEmpty = cseName == null || cseName.isEmpty();
        boolean cueNameEmpty = cueName == null || cueName.isEmpty();

        // Cue number, if preferences permit
        switch(cfgProxy.getCseCueNumberVisibilityMode()) {
            case ALWAYS:
                builder.append(cueNumber);
                break;
            // IF_NAME_EMPTY looks only at the entry name, while IF_BOTH_NAMES_EMPTY also requires
            // the cue name to be empty.
            case IF_NAME_EMPTY:
                if (cseNameEmpty)
                    builder.append(cueNumber);
                break;
            case IF_BOTH_NAMES_EMPTY:
                if (cseNameEmpty && cueNameEmpty)
                    builder.append(cueNumber);
                break;
        }

        // Cue stack entry name, if preferences permits
        switch(cfgProxy.getCseNameVisibilityMode()) {
            case ALWAYS:
                if (cseNameEmpty)
                    builder.append("<?>");
                else
                    builder.append(cseName);
                break;
            case IF_NOT_EMPTY:
                if (!cseNameEmpty)
                    builder.append(cseName);
                break;
        }

        // Cue name, if preferences permits
        switch(cfgProxy.getCseCueNameVisibilityMode()) {
            case ALWAYS:
                if (cueNameEmpty)
                    builder.append("(<?>)");
                else
                    builder.append("("+cueName+")");
                break;
            case IF_NOT_EMPTY:
                if (!cueNameEmpty)
                    builder.append("("+cueName+")");
                break;
            // Shows the cue name only when the entry has no name of its own, using "(<?>)" if the
            // cue name is empty as well.
            case IF_CSE_NAME_EMPTY:
                if (cseNameEmpty)
                    if (cueNameEmpty)
                        builder.append("(<?>)");
                    else
                        builder.append("("+cueName+")");
                break;
            case IF_NOT_EMPTY_AND_CSE_NAME_EMPTY:
                if (cseNameEmpty && !cueNameEmpty)
                    builder.append("("+cueName+")");
                break;
        }
        // When every mode suppressed its part, the address in parentheses is the fallback, so the
        // label is never empty.
        if (builder.getBuilder().length() == 0)
            // something would be always suppressed - this it the last resort
            builder.append("("+address.toDotString()+")");

        return builder.toString();
    }

    private CueSystemUtils() {
    }
    
    /**
     * Shared logger for the debug and failure messages of the actor-driven helpers below.
     */
    private final static Logger log = LoggerFactory.getLogger(CueSystemUtils.class);

    public static String getNewCueName() {
        return getNewCueName(null);
    }

    /**
     * Shows a modal input dialog titled "Cue Name" and loops until the user confirms a name that
     * passes validateCueName, or cancels. Returns the entered text, or null on cancel. The default
     * value, when non-null, pre-fills the input field.
     */
    public static String getNewCueName(String defaultValue) {
        NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine("Enter new name", "Cue Name");
        if (defaultValue != null)
            descriptor.setInputText(defaultValue);
        DialogDisplayer dd = DialogDisplayer.getDefault();
        // loop until name is OK
        String name = null;
        while(true) {
            // notify blocks until the dialog is closed and returns the option the user chose.
            Object x = dd.notify(descriptor);
            // Any result other than OK_OPTION, including closing the window, ends the loop with a
            // null name.
            if (NotifyDescriptor.OK_OPTION.equals(x)) {
                name = descriptor.getInputText();
                // A rejected name shows an error and is reset to null, so the loop shows the same
                // descriptor again instead of returning.
                if (!validateCueName(name)) {
                    DialogUtils.notify("Invalid name", DialogType.ERROR);
                    name = null;
                }
                if (name != null) // break loop if done and signal caller
                    break;
            } else { // cancelled
                break;
            }
        }
        return name;
    }

    /**
     * Called by getNewCueName after each confirmed entry to decide whether to prompt again.
     */
    public static boolean validateCueName(String cueName) {
        return true;
    }

    public static String getNewCueStackName() {
        return getNewCueStackName(null);
    }
    
    /**
     * Same prompt loop as getNewCueName, titled "Cue Stack Name" and checked with
     * validateCueStackName; returns null on cancel.
     */
    public static String getNewCueStackName(String defaultValue) {
        NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine("Enter new name", "Cue Stack Name");
        if (defaultValue != null)
           descriptor.setInputText(defaultValue);
        DialogDisplayer dd = DialogDisplayer.getDefault();
        // loop until name is OK
        String name = null;
        while(true) {
            Object x = dd.notify(descriptor);
            if (NotifyDescriptor.OK_OPTION.equals(x)) {
                name = descriptor.getInputText();
                if (!validateCueStackName(name)) {
                    DialogUtils.notify("Invalid name", DialogType.ERROR);
                    name = null;
                }
                if (name != null) // break loop if done and signal caller
                    break;
            } else { // cancelled
                break;
            }
        }
        return name;
    }

    /**
     * Called by getNewCueStackName after each confirmed entry to decide whether to prompt again.
     */
    public static boolean validateCueStackName(String cueStackName) {
        return true;
    }
    
    /**
     * Creates a stack named "" unless configuration asks to prompt; a cancelled prompt returns
     * null before any request is sent. Activation is never suppressed on this path.
     */
    public static Integer createNewStack(ProjectActorSystem actorSystem) {
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        String newCueStackName = "";
        if (cueConfiguration.isPromptForCueStackName()) {
            String name = CueSystemUtils.getNewCueStackName(newCueStackName);
            if (name == null)
                return null;
            newCueStackName = name;
        }
        return createNewStack(actorSystem, newCueStackName, false);
    }
    
    /**
     * Sends AddCueStackRequest to the stack list actor and blocks up to the default timeout for
     * the reply. Returns the new stack id, or null when waiting fails (the stack trace is printed)
     * or the reply has an unexpected type. Activation is decided by both the auto-activate setting
     * and suppressActivation.
     */
    public static Integer createNewStack(ProjectActorSystem actorSystem, String name, boolean suppressActivation) {        
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        boolean autoActivateNewStack = cueConfiguration.isAutoActivateNewStack();

        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();
        ActorRef stackListActor = actorSystem.getCueStackListActor();            
        Future addStackFuture = Patterns.ask(stackListActor, new AddCueStackRequest(name), timeout); 

        Object result;
        try {
            // Await.result throws when the ask times out or the future fails, so both land in the
            // catch below.
            result = Await.result(addStackFuture, timeout.duration());
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        } 

        if (result instanceof AddCueStackResponse) {
            AddCueStackResponse response = (AddCueStackResponse) result;
            Integer newStackId = response.getCueStackId();
            log.debug("Created new stack {}", newStackId);
            if (autoActivateNewStack && !suppressActivation) {
                ActorRef cueLibrary = actorSystem.getCueLibraryActor();                        
                // The activation is told with no sender and no reply is awaited, so it may not
                // have taken effect when the id is returned.
                cueLibrary.tell(new ActivateCueStackMessage(newStackId), null);   
            }
            return newStackId;
        } else {
            log.error("Unexpected response object of class [{}]", result.getClass().getName());
            return null;
        }
    }
    
    /**
     * Copies a stack in four steps: resolve the source stack's content actor, read the source
     * stack's data for its name, create a new stack, then tell the content actor to copy the
     * entries into it. Without prompting, a source named "Main" gives "Main (Copy)". Any failed
     * step or a cancelled prompt returns silently; the prompt comes before creation, so cancelling
     * creates nothing.
     */
    public static void duplicateCueStack(ProjectActorSystem actorSystem, Integer sourceCueStackId, boolean suppressActivation) {
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();            
        ActorRef stackListActor = actorSystem.getCueStackListActor();
        ActorRef cueContentAccessActor = actorSystem.getCueStackContentAccessActor();            
        
        Future future = Patterns.ask(cueContentAccessActor, new AccessCueStackContentMessage(sourceCueStackId), timeout);
        ActorRef sourceContentActor;
        try {
            // The reply is cast to ActorRef; a reply of another type throws ClassCastException,
            // which is caught as an Exception and logged.
            sourceContentActor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            log.error("Failed", ex);
            return;
        } 
        
        future = Patterns.ask(stackListActor, new CueStackListGetMessage(sourceCueStackId), timeout);
        CueStackDataMessage dataMessage;
        try {
            dataMessage = (CueStackDataMessage) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            log.error("Failed", ex);
            return;
        } 
        
        // The source name also pre-fills the prompt when prompting is enabled.
        String newCueStackName = dataMessage.getData().getName();
        if (cueConfiguration.isPromptForCueStackName()) {
            String name = CueSystemUtils.getNewCueStackName(newCueStackName);
            if (name == null)
                return;
            newCueStackName = name;
        } else {
            newCueStackName = newCueStackName + " (Copy)";
        }
                
        // Creation goes through createNewStack so the same auto-activation rules apply, subject to
        // suppressActivation.
        Integer newStackId = CueSystemUtils.createNewStack(actorSystem, newCueStackName, suppressActivation);
        if (newStackId == null)
            return;
        
        // The copy is fire-and-forget: this method returns before the entries are duplicated into
        // the new stack.
        sourceContentActor.tell(
                new DuplicateCueStackContentIntoAnotherStackMessage(sourceCueStackId, newStackId), 
                null);        
    }    
    
    /**
     * Collects every applicable error instead of stopping at the first, so major -1 with minor -1
     * posts two messages. The pair (0, 0) is rejected, while (0, 1) and (1, 0) pass; the zero
     * check runs only when neither index was negative.
     */
    public static boolean validateCueStackAddressComponents(int major, int minor, List<? super String> errorListToPopuplate) {        
        boolean valid = true;
        if (major < 0) {
            CueSystemUtils.postError(errorListToPopuplate, "Major index cannot be negative");
            valid = false;
        }
        if (minor < 0) {
            CueSystemUtils.postError(errorListToPopuplate, "Minor index cannot be negative");
            valid = false;
        }
        if (valid && major == 0 && minor == 0) {
            CueSystemUtils.postError(errorListToPopuplate, "For major index 0 minor index must be greater than 0");
            valid = false;
        }                
        return valid;
    }
    
    /**
     * A null list lets callers use the validators only for their boolean result.
     */
    public static void postError(List<? super String> errorListToPopuplate, String error) {
        if (errorListToPopuplate!= null)
            errorListToPopuplate.add(error);        
    } 
    
    /**
     * Prefixes the message with "Cue <number> - <name>: ", or just the number when the name is
     * null or empty. For a collection index error with path element "layers", index 4 and size 4
     * on cue 12 named "Intro", the result is "Cue 12 - Intro: Cue uses layer 5 but server has only
     * 4 layers."
     */
    public static String describeCueXmlError(IxvitixApiCueXmlException ex) {
        String cueDisplayName;
        if (ex.getCueName() != null && ex.getCueName().length() != 0)
            cueDisplayName = ex.getCueNumber()+" - "+ex.getCueName();
        else
            cueDisplayName = Integer.toString(ex.getCueNumber());

        StringBuilder sb = new StringBuilder();
        sb.append("Cue ");
        sb.append(cueDisplayName);
        sb.append(": ");

        if (ex.getCause() instanceof IxvitixApiCollectionIndexOutOfRangeXmlException) {
            IxvitixApiCollectionIndexOutOfRangeXmlException collectionException =
                    (IxvitixApiCollectionIndexOutOfRangeXmlException) ex.getCause();

            String name = collectionException.getLastPathElement();
            String singularName = name;
            // The singular form only drops one trailing "s", so "displays" becomes "display" and a
            // name without a trailing "s" stays unchanged.
            if (name.endsWith("s")) {
                singularName = name.substring(0, name.length()-1);
            }

            sb.append("Cue uses ");
            sb.append(singularName);
            sb.append(' ');
            // The index is zero-based and is shown one-based, hence the increment.
            sb.append(collectionException.getIndex() + 1);
            sb.append(" but server has only ");
            sb.append(collectionException.getSize());
            sb.append(' ');
            sb.append(name);
            sb.append('.');

        } else {
            // Any other cause is described by the message of the cause API exception.
            sb.append(ex.getCauseApiException().getMessage());
        }
        return sb.toString();
    }
    
    /**
     * Groups the errors whose cause is a collection index error by their last path element into
     * layers, displays and everything else; errors with other causes are not listed. The HTML
     * message has one sentence per non-empty group, then an explanatory note and each group's list
     * in the same order.
     */
    public static void reportCueXmlErrors(List<IxvitixApiCueXmlException> cueErrors) {
        StringBuilder sb = new StringBuilder();

        List<String> layerErrors = new ArrayList<String>();
        List<String> displayErrors = new ArrayList<String>();
        List<String> otherErrors = new ArrayList<String>();

        for (IxvitixApiCueXmlException error : cueErrors) {
            Throwable cause = error.getCause();
            if (cause instanceof IxvitixApiCollectionIndexOutOfRangeXmlException) {
                IxvitixApiCollectionIndexOutOfRangeXmlException collectionException =
                        (IxvitixApiCollectionIndexOutOfRangeXmlException) cause;
                String name = collectionException.getLastPathElement();

                if ("layers".equals(name)) {
                    layerErrors.add(describeCueXmlError(error));
                } else if ("displays".equals(name)) {
                    displayErrors.add(describeCueXmlError(error));
                } else {
                    otherErrors.add(describeCueXmlError(error));
                }
            }
        }

        boolean any = false;

        if (!layerErrors.isEmpty()) {
            sb.append("This showfile contains cues controlling layers that do not exists on this server. Please increase number of layers from the server configurator.<br>");
            any = true;
        }
        if (!displayErrors.isEmpty()) {
            sb.append("This showfile contains cues controlling displays that do not exists on this server.<br>");
            any = true;
        }
        if (!otherErrors.isEmpty()) {
            sb.append("This showfile contains cues controlling controls that do not exists on this server.<br>");
            any = true;
        }

        if (any) {
            sb.append("<br>You can still use this showfile on this server, but there are restrictions on editing some or all"
                    + " content of following cues:");
            sb.append("<br><br>");
            if (!layerErrors.isEmpty()) {
                sb.append(HtmlUtils.toList(layerErrors));
                sb.append("<br><br>");
            }
            if (!displayErrors.isEmpty()) {
                sb.append(HtmlUtils.toList(displayErrors));
                sb.append("<br><br>");
            }
            if (!otherErrors.isEmpty()) {
                sb.append(HtmlUtils.toList(otherErrors));
                sb.append("<br><br>");
            }
        }

        String msg = sb.toString();

        // notifyLater shows the warning asynchronously, so this method returns without waiting for
        // the dialog.
        DialogUtils.notifyLater(
                HtmlUtils.toHtml(msg),
                DialogType.WARNING);
    }

    /**
     * Every failure is logged to the message log, with the activity and the failure message as
     * arguments, while the dialog appears only for the first failure the actor system has
     * recorded.
     */
    public static void reportRepositoryFailure(Project project, String activity, Throwable repositoryFailure) {
        ProjectActorSystem actorSystem = project.getActorSystem();
        // This call records the failure and reports whether one was recorded before; it must run
        // before the dialog check that reads its result.
        boolean subsequentFailure = actorSystem.onRepositoryFailure();

        // Always record into message log
        MessageLogUtils.postError(
                CueSystemUtils.class,
                "CueSystemUtils.repositoryFailure.msgTitle",
                MessageLogUtils.EMPTY_ARGUMENTS,
                "CueSystemUtils.repositoryFailure.msgText",
                new Object[]{activity, repositoryFailure.getMessage()},
                repositoryFailure.getMessage(), repositoryFailure);

        // Only the first repository failure results in dialog to give user a visual clue
        if (!subsequentFailure) {
            DialogUtils.notifyLater(
                    "Cue repository failure: " + repositoryFailure.getMessage(),
                    DialogType.ERROR);
        }
    }
    
    /**
     * Copies a cue through four blocking asks: resolve the cue's content actor, fetch its control
     * tree, fetch the cue's data from the cue list, then add the copy with parameters derived from
     * the tree. Returns the new cue id, or null when any step fails or the name prompt is
     * cancelled. A cancel comes after the reads but before the add, so no cue is created.
     */
    public static Integer duplicateCue(ProjectActorSystem actorSystem, Integer cueId, boolean suppressActivation) {
                
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();                    
        ActorRef cueContentAccessActor = actorSystem.getCueContentAccessActor();            
        
        Future future = Patterns.ask(cueContentAccessActor, new AccessCueContentMessage(cueId), timeout);
        ActorRef contentActor;
        try {
            // The reply is cast to ActorRef; a wrong reply type throws ClassCastException, caught
            // and logged like a timeout.
            contentActor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            log.error("Failed", ex);
            return null;
        } 
        
        future = Patterns.ask(contentActor, new GetCueContentModelRequest(cueId), timeout);
        GetCueContentModelResponse response;
        try {
            response = (GetCueContentModelResponse) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            log.error("Failed", ex);
            return null;
        } 
        CueControlTree model = response.getModel();
        
        ActorRef cueListActor = actorSystem.getCueListActor();            
                        
        future = Patterns.ask(cueListActor, new GetCueRequest(cueId), timeout); 
        GetCueResponse getCueResponse;
        try {
            getCueResponse = (GetCueResponse) Await.result(future, timeout.duration());
        } catch(Exception ex) {
            log.error("Failed", ex);
            return null;
        }                        
        String cueName = getCueResponse.getData().getName();        
        
        // The converter is used here only to turn the control tree into the parameter map, keyed
        // by string, that AddCueRequest takes.
        CueContentConverter cueContentConverter = new SimpleCueContentConverter(null, null);
        Map<String, ImmutableCueParameterData> parameters = cueContentConverter.createParametersFromTree(model);
        
        CueConfiguration cueConfiguration = Lookup.getDefault().lookup(CueConfiguration.class);
        
        String newCueName = cueName;
        if (cueConfiguration.isPromptForCueName()) {
            String name = CueSystemUtils.getNewCueName(newCueName);
            if (name == null)
                return null;
            newCueName = name;
        } else {
            // Without prompting, a cue named "Intro" is copied as "Intro (Copy)".
            newCueName = newCueName + " (Copy)";
        }
        
        // The copy is edited so the response's data is left as received. The number is cleared so
        // the request does not carry the source's number.
        CueData newCueData = getCueResponse.getData().copy();
        newCueData.setNumber(null);
        newCueData.setName(newCueName);
        
        // An immutable snapshot of the edited data is sent, together with the parameters derived
        // above.
        Future addCueFuture = Patterns.ask(cueListActor, new AddCueRequest(ImmutableCueData.copyOf(newCueData), parameters), timeout); 
        AddCueResponse addCueResponse;
        try {
            addCueResponse = (AddCueResponse) Await.result(addCueFuture, timeout.duration());
        } catch(Exception ex) {
            log.error("Failed", ex);
            return null;
        }
        
        Integer newCueId = addCueResponse.getCueId();
        log.debug("Created new empty cue {}", newCueId);
        boolean autoActivateNewCue = cueConfiguration.isAutoActivateNewCue();    
        if (autoActivateNewCue && !suppressActivation) {
            ActorRef cueLibrary = actorSystem.getCueLibraryActor();                        
            cueLibrary.tell(new ActivateCueMessage(newCueId), null);   
        }
        return newCueId;
    }
    
    /**
     * Resolves the target stack's content actor with a blocking ask, then tells it to append a
     * single entry for the given cue at the end of that stack. The append is fire-and-forget; a
     * failed lookup is logged and nothing is appended.
     */
    public static void duplicateCueStackEntryReference(ProjectActorSystem actorSystem, Integer cueId, 
            Integer cueStackId, ImmutableCueStackEntryData entryData) {
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();                        
        ActorRef cueContentAccessActor = actorSystem.getCueStackContentAccessActor();            
        
        Future future = Patterns.ask(cueContentAccessActor, new AccessCueStackContentMessage(cueStackId), timeout);
        ActorRef targetContentActor;
        try {
            targetContentActor = (ActorRef) Await.result(future, timeout.duration());
        } catch (Exception ex) {
            log.error("Failed", ex);
            return;
        }                 
        
        // AppendToCueStackMessage takes a list of cue ids, so the single id is wrapped in a
        // one-element list.
        List<Integer> listOfCueIds = new ArrayList<Integer>(1);
        listOfCueIds.add(cueId);
        
        targetContentActor.tell(new AppendToCueStackMessage(cueStackId, listOfCueIds, null), null);                   
    }
    
    /**
     * Copies the cue with activation always suppressed, then appends the copy to the given stack.
     * If the copy fails or its name prompt is cancelled, nothing is appended.
     */
    public static void duplicateCueStackEntry(ProjectActorSystem actorSystem, Integer cueId, Integer cueStackId, 
            ImmutableCueStackEntryData entryData, boolean suppressActivation) {
        Integer newCueId = duplicateCue(actorSystem, cueId, true);                
        if (newCueId == null)
            return;
        duplicateCueStackEntryReference(actorSystem, newCueId, cueStackId, entryData);
    }
    
    /**
     * Groups the keys by stack id before delegating, so each stack's content actor is resolved
     * once. For example, keys in stacks 1, 2, 1 give {1: [first, third], 2: [second]}, each list
     * keeping the input order.
     */
    public static void updateCueStackEntryTrigger(
            ProjectActorSystem actorSystem, List<CueStackEntryKey> keys, 
            final CueTriggerType triggerType, final CueTriggerEventType eventType, 
            final String eventSource, final CueTriggerEventParameters eventParameters) {
        
        final Map<Integer, List<CueStackEntryKey>> sorted = new HashMap<Integer, List<CueStackEntryKey>>();
        for (CueStackEntryKey key : keys) {
            Integer cueStackId = key.getCueStackId();
            List<CueStackEntryKey> list = sorted.get(cueStackId);
            if (list == null) {
                list = new ArrayList<CueStackEntryKey>();
                sorted.put(cueStackId, list);
            }
            list.add(key);
        }
        updateCueStackEntryTrigger(actorSystem, sorted, triggerType, eventType, eventSource, eventParameters);
    }
    
    /**
     * Fully asynchronous: each stack gets a non-blocking ask for its content actor, and the update
     * messages are sent from a callback on the application actor system's dispatcher, so this
     * method returns before any trigger changes. EVENT triggers carry the event type, source and
     * parameters; other trigger types send only the type.
     */
    public static void updateCueStackEntryTrigger(
            ProjectActorSystem actorSystem, final Map<Integer, List<CueStackEntryKey>> sorted, 
            final CueTriggerType triggerType, final CueTriggerEventType eventType, 
            final String eventSource, final CueTriggerEventParameters eventParameters) {
        
        final ActorRef cueStackContentAccessActor = actorSystem.getCueStackContentAccessActor();
        Timeout timeout = AkkaUtils.getDefaultFutureTimeout();     
        
        for (Map.Entry<Integer, List<CueStackEntryKey>> entry : sorted.entrySet()) {
            Future future = Patterns.ask(
                    cueStackContentAccessActor,
                    new AccessCueStackContentMessage(entry.getKey()),      
                    timeout);
            final List<CueStackEntryKey> keyList = entry.getValue();
            // onSuccess runs only when the ask succeeds; on timeout or failure that stack's keys
            // are skipped and nothing is logged.
            future.onSuccess(new JavaPartialFunction<Object,Integer>() {

                @Override
                public Integer apply(Object value, boolean isCheck) throws Exception {
                    // the messages are sent during the definedness check only, so once per content actor
                    if (isCheck) {
                        ActorRef contentActor = (ActorRef) value;
                        for (CueStackEntryKey key : keyList) {                                            
                            final UpdateCseTriggerMessage msg;                                    
                            if (triggerType == CueTriggerType.EVENT) {
                                msg = new UpdateCseTriggerMessage(key, eventType, eventSource, eventParameters);
                            } else {
                                msg = new UpdateCseTriggerMessage(key, triggerType);
                            }
                            contentActor.tell(msg, null); 
                        }
                    }
                    // Returning normally from the check call marks the partial function as defined
                    // for the value; the returned number carries no meaning here.
                    return 0;
                }
            }, ApplicationActorSystem.getInstance().getActorSystem().dispatcher());          
        }    
    }
    
    /**
     * Removes the first occurrence of "source" and parses what remains, so "source3" gives 3. A
     * null source, or text that does not parse such as "layer3", throws IllegalArgumentException.
     */
    public static int extractLayerNumberFromCueEventSource(String eventSource) {
        if (eventSource == null)
            throw new IllegalArgumentException("Null event source");

        try {
            int index = Integer.parseInt(eventSource.replaceFirst("source", ""));
            return index;
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Implementation error! Failed to extract source number from : "+eventSource);
        }
    }
    
    /**
     * Returns "" for non-EVENT triggers and "None" for the NONE event. For END_OF_MEDIA, a null
     * source means any layer and "source2" gives "End of media on layer 2". Any other event type
     * throws IllegalArgumentException.
     */
    public static String summarizeCueTriggerEvent(ImmutableCueStackEntryData data) {        
        if (data.getTriggerType() != CueTriggerType.EVENT)
            return "";                            
        
        if (data.getTriggerEventType() == CueTriggerEventType.NONE) {
            return "None";
        }
        if (data.getTriggerEventType() == CueTriggerEventType.END_OF_MEDIA) {
            if (data.getTriggerEventSource() == null)
                return "End of media on any layer";

            final int index = extractLayerNumberFromCueEventSource(data.getTriggerEventSource());
            return "End of media on layer "+index;
        }
        
        throw new IllegalArgumentException("Imlementation error! Unknown Cue trigger event type: "+data.getTriggerEventType());
    }
    
    /**
     * A schedule repeats if either the daily test on its inner schedule or the interval test on
     * its nanosecond interval holds.
     */
    public static boolean isRepeatingSchedule(ExtendedCueStackEntrySchedule schedule) {
        return isDailyRepeatingSchedule(schedule) || isIntervalRepeatingSchedule(schedule);
    }
    
    /**
     * Combines the daily test on the schedule with the interval test on the entry's trigger
     * interval, as the interval lives in the entry data in this form.
     */
    public static boolean isRepeatingSchedule(CueStackEntrySchedule schedule, ImmutableCueStackEntryData data) {
        return isDailyRepeatingSchedule(schedule) || isIntervalRepeatingSchedule(data);
    }
    
    public static boolean isDailyRepeatingSchedule(ExtendedCueStackEntrySchedule schedule) {
        return isDailyRepeatingSchedule(schedule.getSchedule());
    }
    
    /**
     * Daily repetition holds if the day-of-week filter has fewer than seven entries, a
     * day-of-month filter is set, or the start date precedes the end date. Times are dropped by
     * toLocalDate, so a start at 08:00 and an end at 23:00 on the same day, with all seven days
     * and no month filter, is not repeating. Start and end must be non-null.
     */
    public static boolean isDailyRepeatingSchedule(CueStackEntrySchedule schedule) {
        return (schedule.getDayOfWeekFilter().size() < 7 ||
            schedule.getDayOfMonthFilter() != null ||
            schedule.getStart().toLocalDate().isBefore(schedule.getEnd().toLocalDate()));
    }
    
    /**
     * Only a positive interval counts; zero or a negative value means the entry does not repeat on
     * an interval.
     */
    public static boolean isIntervalRepeatingSchedule(ExtendedCueStackEntrySchedule schedule) {
        return schedule.getIntervalNanos() > 0;
    }
    
    /**
     * Only a positive trigger interval counts as interval repetition; zero or a negative value
     * does not.
     */
    public static boolean isIntervalRepeatingSchedule(ImmutableCueStackEntryData data) {
        return data.getTriggerInterval() > 0;
    }    
}
