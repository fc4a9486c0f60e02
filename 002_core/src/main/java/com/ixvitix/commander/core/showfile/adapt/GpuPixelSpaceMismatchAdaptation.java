/*
 * Finds GPUs whose pixel space settings in a loaded file do not fit the server, warns about them
 * and removes those settings on request. The constructor compares the adapted tree's GPUs against
 * the reference tree's and records one-based GPU numbers in problemGpuNumbers. isNecessary, the
 * dialog text and adapt all read that list. adapt turns each number back into a zero-based index
 * and deletes the pixel space child from the adapted GPU, so it relies on the adapted tree being
 * unchanged since construction.
 */
package com.ixvitix.commander.core.showfile.adapt;

import com.ixvitix.api.model.control.Control;
import com.ixvitix.api.model.control.ControlAttribute;
import com.ixvitix.api.model.control.ControlAttributeErrors;
import com.ixvitix.api.model.control.ControlCollection;
import com.ixvitix.api.model.control.ControlTree;
import com.ixvitix.api.model.control.impl.DefaultControlAttributeErrors;
import com.ixvitix.api.paths.ControlModelPathBuilder;
import com.ixvitix.api.paths.GpuPathBuilder;
import com.ixvitix.api.paths.shared.SharedControlModelPathBuilder;
import com.ixvitix.api.util.StringUtils;
import com.ixvitix.commander.core.laf.LafUtils;
import com.ixvitix.commander.core.showfile.AdaptationPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpuPixelSpaceMismatchAdaptation extends AbstractControlModelAdaptation {

    private static final Logger log = LoggerFactory.getLogger(GpuPixelSpaceMismatchAdaptation.class);
    private static final ControlModelPathBuilder pathBuilder = SharedControlModelPathBuilder.getInstance();
    private static final GpuPathBuilder gpuPathBuilder = new GpuPathBuilder();
    /**
     * Java runs these initializers after the superclass constructor returns, so the models passed
     * to super are already reachable through the getters here.
     */
    private final ControlCollection adaptedGpusCollection = getAdaptedModel().resolveCollection(pathBuilder.getGpus());
    private final ControlCollection referenceGpusCollection = getReferenceModel().resolveCollection(pathBuilder.getGpus());
    private List<Integer> problemGpuNumbers = new ArrayList<>();


    public GpuPixelSpaceMismatchAdaptation(ControlTree adaptedModel, ControlTree referenceModel) {
        super(adaptedModel, referenceModel);
        // Only indices present in both trees are compared, so extra GPUs on either side are left
        // to the count-mismatch check; an index whose item is not initialized in either tree is
        // skipped.
        int commonGpus = Math.min(adaptedGpusCollection.getSize(), referenceGpusCollection.getSize());
        for (int i = 0; i < commonGpus; i++) {
            if (!adaptedGpusCollection.isItemInitialized(i) || !referenceGpusCollection.isItemInitialized(i)) {
                continue;
            }
            Control adaptedPixelSpaceControl = adaptedGpusCollection.getItem(i).resolveControl(gpuPathBuilder.getPixelSpace().build());
            Control referencePixelSpaceControl = referenceGpusCollection.getItem(i).resolveControl(gpuPathBuilder.getPixelSpace().build());

            // Each attribute of the file's pixel space is checked against the server's constraint
            // for the same key. The first failure marks the GPU and break stops further checks, so
            // each GPU is listed at most once. Example: a failure at index 0 is recorded as GPU
            // number 1.
            for (String key : adaptedPixelSpaceControl.getAttributeNames()) {
                ControlAttribute adaptedAttribute = adaptedPixelSpaceControl.getAttribute(key);
                ControlAttribute referenceAttribute = referencePixelSpaceControl.getAttribute(key);
                if (referenceAttribute == null) {
                    // An attribute the server does not define counts as a mismatch.
                    problemGpuNumbers.add(i + 1);
                    break;
                }
                ControlAttributeErrors errors = new DefaultControlAttributeErrors();
                referenceAttribute.getConstraint().validate((Serializable)adaptedAttribute.getValue(), errors);
                if (errors.hasErrors()) {
                    problemGpuNumbers.add(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isNecessary() {
        return !problemGpuNumbers.isEmpty();
    }


    @Override
    public Object createAdaptationConfig() {
        return null;
    }


    @Override
    public AdaptationPresenter createPresenter() {
        return new StaticAdaptationPresenter(new WarningAdaptationPanel("Incompatible GPU pixel space config in the file",
                "<html><nobr>The file has GPU pixel space config not compatible with the server.</nobr><br>&nbsp;<br>" +
                "<nobr>Such a situation exists for GPU(s): " + getAffectedLayerNumbersAsShortString() + "</nobr><br>&nbsp;<br>" +
                "<nobr>If you choose to proceed these incompatible pixel space settings will be ignored.</nobr><br>&nbsp;<br>" +
                "<nobr><b><font color='" + LafUtils.getWarningColorHtmlCode() + "'>Warning:</font> " +
                "the pixel space settings of those GPU(s) will be lost if you overwrite this file!</b></nobr>"));
    }


    /**
     * Shortens the number list for the dialog, passing 8 as the limit to the shared helper.
     */
    private String getAffectedLayerNumbersAsShortString() {
        return StringUtils.joinWithEllipsisAndRemainder(problemGpuNumbers, 8);
    }


    @Override
    public boolean adapt(Object adaptationConfig) {
        String pathString = gpuPathBuilder.getPixelSpace().build().getPathString();
        // Numbers are one-based, so GPU number 3 maps to collection index 2.
        for (Integer number : problemGpuNumbers) {
            Integer i = number - 1;
            adaptedGpusCollection.getItem(i).removeChild(pathString);
        }
        return true;
    }
}
