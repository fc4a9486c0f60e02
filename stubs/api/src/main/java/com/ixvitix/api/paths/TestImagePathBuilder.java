// Replacement of com.ixvitix.api, written from the Commander's calls.
package com.ixvitix.api.paths;

import com.ixvitix.api.model.control.path.ControlPath;

/** Paths of {@code canvas.test_images.camera_calibration.positions}, {@code canvas.test_images.canvas.blue}, {@code canvas.test_images.canvas.grid}, {@code canvas.test_images.display.blend_areas}, {@code canvas.test_images.display.borders}, {@code canvas.test_images.display.control_points}, {@code canvas.test_images.display.deep_color}, {@code canvas.test_images.display.grid}, {@code canvas.test_images.display.numbers}, {@code canvas.test_images.display.selected_grid}, {@code canvas.test_images.layer.borders}, {@code canvas.test_images.layer.numbers}, {@code canvas.test_images.system.info}. */
public class TestImagePathBuilder extends AbstractPathBuilder {

    TestImagePathBuilder(ControlPath base) {
        super(base);
    }
}
