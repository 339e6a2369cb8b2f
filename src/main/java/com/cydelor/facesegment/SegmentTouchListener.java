package com.cydelor.facesegment;

/**
 * Segment mode: each stroke is one undo step.
 */
class SegmentTouchListener extends StrokeTouchListener {
    SegmentTouchListener(FaceSegmentView view) {
        super(view);
    }

    @Override
    void onStroke(FaceSegmentView.StrokeRecord record) {
        view.segmentUndoStack.add(record);
        view.segmentRedoStack.clear();
    }
}
