/*
 * Static helpers that feed a Compose vector PathBuilder, plus two remember helpers and two small
 * utilities. The create methods make a new builder, move to a start point and add the first
 * segments. The append methods add further segments to a builder the caller already holds, and the
 * closing methods add close and return the builder's node list. A shape is built by one create
 * call, any appends, then a closing call. Order matters because each relative segment is measured
 * from where the previous one ended, while absolute ones ignore it.
 */
package app.chat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.PathBuilder;

import app.group.ui.StateSetterAction;
import app.group.ui.StateUpdater;

import java.util.List;

public abstract class VectorPathBuilders {

    /**
     * Puts second after first, so "ab" and "cd" give "abcd"; a null first argument makes the
     * StringBuilder constructor throw NullPointerException, while a null second is appended as the
     * text null.
     */
    public static String concatStrings(String first, String second) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Builds a new StateUpdater from the state and mode on each call, writes it into the
     * composer's current remembered slot and returns that instance; the slot is never read first,
     * so a value remembered there before is replaced rather than reused.
     */
    public static StateUpdater rememberStateHolder(MutableState state, int mode, Composer composer) {
        StateUpdater holder = new StateUpdater(state, mode);
        composer.updateRememberedValue(holder);
        return holder;
    }

    /**
     * Moves, draws an absolute line, then a horizontal run relative to the line's end; with
     * (2,3,10,3,4) the points are (2,3), (10,3) and (14,3).
     */
    public static PathBuilder createMoveLinePath(float startX, float startY, float lineX, float lineY, float horizontalEnd) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.lineTo(lineX, lineY);
        builder.horizontalLineToRelative(horizontalEnd);
        return builder;
    }

    public static void appendStepPath(PathBuilder builder, float rh1, float vh, float rh2, float rv) {
        builder.horizontalLineToRelative(rh1);
        builder.verticalLineTo(vh);
        builder.horizontalLineToRelative(rh2);
        builder.verticalLineToRelative(rv);
    }

    /**
     * Relative line, relative horizontal run, then close; from (10,10) with (2,-4,3) the points
     * are (12,6) and (15,6) before the close segment returns to the subpath start.
     */
    public static void appendClosedLine(PathBuilder builder, float lineEndX, float lineEndY, float horizontalEnd) {
        builder.lineToRelative(lineEndX, lineEndY);
        builder.horizontalLineToRelative(horizontalEnd);
        builder.close();
    }

    public static PathBuilder createStepPath(float startX, float startY, float rv1, float rh, float rv2) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.verticalLineToRelative(rv1);
        builder.horizontalLineToRelative(rh);
        builder.verticalLineToRelative(rv2);
        return builder;
    }

    /**
     * Adds a relative vertical segment and an absolute horizontal one, closes the subpath, and
     * returns the builder's node list, which also includes the nodes added by earlier create and
     * append calls on this builder.
     */
    public static List closeAndGetVerticalNodes(PathBuilder builder, float verticalEnd, float horizontalEnd) {
        builder.verticalLineToRelative(verticalEnd);
        builder.horizontalLineTo(horizontalEnd);
        builder.close();
        return builder.getNodes();
    }

    public static PathBuilder createHorizontalLinePath(float startX, float startY, float horizontalEnd, float lineX, float lineY) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.horizontalLineTo(horizontalEnd);
        builder.lineTo(lineX, lineY);
        return builder;
    }

    public static PathBuilder createCornerPath(float startX, float startY, float horizontalEnd, float verticalEnd) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.horizontalLineTo(horizontalEnd);
        builder.verticalLineTo(verticalEnd);
        return builder;
    }

    /**
     * From (1,1) with (5,4,-5,-4) the corners are (6,1), (6,5), (1,5) and back to (1,1); the
     * outline is a rectangle only when the offsets cancel out like this, otherwise close adds an
     * extra edge to the subpath start.
     */
    public static void appendClosedRectangle(PathBuilder builder, float rh1, float rv1, float rh2, float rv2) {
        builder.horizontalLineToRelative(rh1);
        builder.verticalLineToRelative(rv1);
        builder.horizontalLineToRelative(rh2);
        builder.verticalLineToRelative(rv2);
        builder.close();
    }

    public static void appendAbsoluteSteps(PathBuilder builder, float h1, float rv1, float h2, float rv2) {
        builder.horizontalLineTo(h1);
        builder.verticalLineToRelative(rv1);
        builder.horizontalLineTo(h2);
        builder.verticalLineToRelative(rv2);
    }

    public static void appendAlternatingSteps(PathBuilder builder, float v1, float rh1, float v2, float h2) {
        builder.verticalLineTo(v1);
        builder.horizontalLineToRelative(rh1);
        builder.verticalLineTo(v2);
        builder.horizontalLineTo(h2);
    }

    /**
     * Adds a relative vertical segment and a line to an absolute point, then close draws the last
     * side back to the most recent moveTo point, which forms a triangle only when that start is
     * where this call began.
     */
    public static void appendClosedTriangle(PathBuilder builder, float rv, float lineEndX, float lineEndY) {
        builder.verticalLineToRelative(rv);
        builder.lineTo(lineEndX, lineEndY);
        builder.close();
    }

    public static void appendMixedLine(PathBuilder builder, float rh, float vh, float lineX, float lineY) {
        builder.horizontalLineToRelative(rh);
        builder.verticalLineTo(vh);
        builder.lineToRelative(lineX, lineY);
    }

    public static void appendVerticalStepping(PathBuilder builder, float rv1, float horizontalEnd, float rv2) {
        builder.verticalLineToRelative(rv1);
        builder.horizontalLineTo(horizontalEnd);
        builder.verticalLineToRelative(rv2);
    }

    public static void appendVerticalSteps(PathBuilder builder, float rv, float h, float v) {
        builder.verticalLineToRelative(rv);
        builder.horizontalLineTo(h);
        builder.verticalLineTo(v);
    }

    public static PathBuilder createVerticalStepPath(float startX, float startY, float verticalEnd, float horizontalEnd, float rv) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.verticalLineTo(verticalEnd);
        builder.horizontalLineTo(horizontalEnd);
        builder.verticalLineToRelative(rv);
        return builder;
    }

    public static List closeAndGetMixedNodes(PathBuilder builder, float horizontalEnd, float rv, float rh, float verticalEnd) {
        builder.horizontalLineTo(horizontalEnd);
        builder.verticalLineToRelative(rv);
        builder.horizontalLineToRelative(rh);
        builder.verticalLineTo(verticalEnd);
        builder.close();
        return builder.getNodes();
    }

    /**
     * Returns quietly only for null; any non-null argument throws ClassCastException, whatever its
     * type.
     */
    public static void failIfNotNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static PathBuilder createDiagonalPath(float startX, float startY, float lineX, float lineY, float horizontalEnd) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.lineToRelative(lineX, lineY);
        builder.horizontalLineTo(horizontalEnd);
        return builder;
    }

    /**
     * Both vertical segments target absolute y values and only the middle run is relative; from
     * (0,0) with (8,3,2) the points are (0,8), (3,8) and (3,2).
     */
    public static PathBuilder createVerticalBarPath(float startX, float startY, float verticalEnd, float rh, float rv) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.verticalLineTo(verticalEnd);
        builder.horizontalLineToRelative(rh);
        builder.verticalLineTo(rv);
        return builder;
    }

    /**
     * In the code, the first two arguments are the dx and dy of the relative line, lineY is an
     * absolute y and hx an absolute x; from (0,0) with (2,3,9,4) the points are (2,3), (2,9) and
     * (4,9), then close.
     */
    public static void appendClosedStepBack(PathBuilder builder, float rv, float lineX, float lineY, float hx) {
        builder.lineToRelative(rv, lineX);
        builder.verticalLineTo(lineY);
        builder.horizontalLineTo(hx);
        builder.close();
    }

    /**
     * The first two segments go to absolute coordinates and the last two are offsets from there;
     * from (0,0) with (5,6,2,1) the points are (5,0), (5,6), (7,6) and (7,7).
     */
    public static void appendStepsAbsolute(PathBuilder builder, float h1, float v1, float h2, float rh) {
        builder.horizontalLineTo(h1);
        builder.verticalLineTo(v1);
        builder.horizontalLineToRelative(h2);
        builder.verticalLineToRelative(rh);
    }

    /**
     * Same pattern as rememberStateHolder, but it wraps the state in a StateSetterAction and
     * overwrites the current remembered slot with it.
     */
    public static StateSetterAction rememberSecondStateHolder(MutableState state, int mode, Composer composer) {
        StateSetterAction holder = new StateSetterAction(state, mode);
        composer.updateRememberedValue(holder);
        return holder;
    }

    public static void appendMixedSteps(PathBuilder builder, float h1, float vh, float h2, float rv) {
        builder.horizontalLineTo(h1);
        builder.verticalLineTo(vh);
        builder.horizontalLineTo(h2);
        builder.verticalLineToRelative(rv);
    }

    /**
     * Builds one whole closed subpath in a single call and returns its nodes; from (1,1) with
     * (4,3,1) the points are (5,1), (5,4) and (1,4), then close returns to (1,1).
     */
    public static List createClosedPathNodes(float startX, float startY, float horizontalEnd, float rv, float rh) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.horizontalLineToRelative(horizontalEnd);
        builder.verticalLineToRelative(rv);
        builder.horizontalLineTo(rh);
        builder.close();
        return builder.getNodes();
    }

    public static PathBuilder createStepwisePath(float startX, float startY, float rh, float verticalEnd, float horizontalEnd) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.horizontalLineToRelative(rh);
        builder.verticalLineTo(verticalEnd);
        builder.horizontalLineTo(horizontalEnd);
        return builder;
    }

    public static void appendClosedSteps(PathBuilder builder, float h, float v1, float rh, float v2) {
        builder.horizontalLineTo(h);
        builder.verticalLineTo(v1);
        builder.horizontalLineToRelative(rh);
        builder.verticalLineTo(v2);
        builder.close();
    }

    public static void appendZigzag(PathBuilder builder, float rh1, float vh, float h, float rv) {
        builder.horizontalLineToRelative(rh1);
        builder.verticalLineTo(vh);
        builder.horizontalLineTo(h);
        builder.verticalLineToRelative(rv);
    }
}
