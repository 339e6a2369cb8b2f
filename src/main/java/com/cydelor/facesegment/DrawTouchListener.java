package com.cydelor.facesegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bokeh mode: each stroke is one undo step of the mask's stroke list.
 */
class DrawTouchListener extends StrokeTouchListener {
    DrawTouchListener(FaceSegmentView view) {
        super(view);
    }

    @Override
    void onStroke(FaceSegmentView.StrokeRecord record) {
        List<FaceSegmentView.StrokeRecord> strokes = new ArrayList<>();
        strokes.add(record);
        view.strokeBuffer = strokes;
        view.maskUndoStack.add(strokes);
        view.maskRedoStack.clear();
    }
}
