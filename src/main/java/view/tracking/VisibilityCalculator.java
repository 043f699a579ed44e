/*
 * Estimates how much of a view is filled with loaded content, measured against a reference view
 * and the screen size, and returns a fraction from 0 to 1. getVisibleFraction recurses through
 * view groups. A child scoring above 0.8 adds its whole bounds to a rect list, and a weaker child
 * passes up the rects found inside it. The group then sweeps those rects, each grown by a margin,
 * to find how much of its area they cover. Leaves are scored by type, and one instance keeps state
 * across calls: the drawables already counted, an editable-text flag and the last surface texture
 * timestamp.
 */
package view.tracking;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import app.context.AppContextHolder;
import app.core.ApmLogger;
import app.core.SegmentTreeUpdater;
import sorting.EdgeComparator;

public final class VisibilityCalculator {

    public final View container;
    /**
     * Origin for every offset taken through ViewUtils.offsetBetween; all rects are compared with
     * the screen bounds in these coordinates.
     */
    public final View referenceView;
    /**
     * Drawables already credited to an ImageView; a drawable shared by several image views scores
     * only the first one reached, and the rest fall back to their background.
     */
    public final HashSet countedDrawables = new HashSet<>();
    /**
     * Set when a focusable EditText is met, either inside a very short view or as a text leaf; in
     * the leaf case it takes that EditText's focusable state directly.
     */
    public boolean focusableEditFound = false;
    /**
     * Last timestamp read from a TextureView's surface texture; stays 0 until a TextureView that
     * has a texture is scored.
     */
    public long surfaceTimestamp = 0;

    public VisibilityCalculator(View container, View referenceView) {
        this.container = container;
        this.referenceView = referenceView;
    }

    /**
     * Depth-first search: an EditText answers with its own focusable state, a group returns true
     * at the first child that does, and anything else gives false.
     */
    public static boolean hasFocusableEditText(View view) {
        if (view instanceof EditText) {
            return view.isFocusable();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i != childCount; ++i) {
                View child = group.getChildAt(i);
                if (hasFocusableEditText(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a score in [0, 1] and appends to outViewRects the content rects found inside view;
     * each child gets a fresh list. Leaves append nothing themselves, because the parent adds
     * their bounds when they score above 0.8.
     */
    public final float getVisibleFraction(View view, ArrayList outViewRects) {
        View referenceView = this.referenceView;
        int[] location = ViewUtils.offsetBetween(view, referenceView);
        int top = location[1];
        int viewHeight = view.getHeight();
        int bottom = top + viewHeight;
        int left = location[0];
        int viewWidth = view.getWidth();
        int right = left + viewWidth;
        int screenHeight = ViewUtils.screenHeight;

        // Off-screen and zero-height views score 0. On a 1080x2000 screen, a view whose top is
        // 2000 or whose bottom is 0 is out.
        if (top >= screenHeight || bottom <= 0 || right <= 0 || left >= ViewUtils.screenWidth || bottom - top <= 0) {
            return 0.0f;
        } else if (viewHeight < screenHeight / 20) {
            if (!this.focusableEditFound && hasFocusableEditText(view)) {
                this.focusableEditFound = true;
            }
            return 1.0f;
        } else if (view.getVisibility() != 0) {
            return 0.0f;
        } else if (view instanceof ViewStub) {
            return 0.0f;
        } else if (view instanceof ViewGroup) {
            View[] children;
            ViewGroup parentGroup = (ViewGroup) view;
            // Web views, and groups the delegate accepts, are scored all or nothing from the
            // checker's stability answer without looking at their children.
            if (parentGroup instanceof WebView) {
                return !WebViewChecker.INSTANCE.isStable((WebView) parentGroup) ? 0.0f : 1.0f;
            }
            if (DelegatingVisibilityChecker.INSTANCE.accepts(parentGroup)) {
                return !DelegatingVisibilityChecker.INSTANCE.isStable(parentGroup) ? 0.0f : 1.0f;
            }
            // Reads the children array through the reflected field; if that throws, the children
            // are copied with getChildAt, and a group with none yields null and scores 0.
            try {
                children = (View[]) ViewUtils.childrenField.get(parentGroup);
            } catch (Throwable e) {
                int numChildren = parentGroup.getChildCount();
                if (numChildren <= 0) {
                    children = null;
                } else {
                    children = new View[numChildren];

                    for (int i = 0; i < numChildren; ++i) {
                        children[i] = parentGroup.getChildAt(i);
                    }
                }
            }

            if (children == null) {
                return 0.0f;
            }

            int totalChildCount = 0;
            int fullyVisibleCount = 0;
            int childArrayLength = children.length;

            // Stops at the first null slot, so only the filled start of the array counts toward
            // totalChildCount.
            for (int i = 0; i < childArrayLength; ++i) {
                View child = children[i];
                if (child == null) {
                    break;
                }
                totalChildCount++;
                ArrayList childRects = new ArrayList();
                // A child above 0.8 is represented by its whole bounds, while a weaker child
                // contributes only the content rects found inside it.
                if (this.getVisibleFraction(child, childRects) > 0.8f) {
                    fullyVisibleCount++;

                    ViewInfo viewInfo = ViewInfo.obtain(child, referenceView);
                    outViewRects.add(viewInfo);

                    // The child's own rects are replaced by its bounds, so they go back to the pool
                    for (ViewInfo childRect : (ArrayList<ViewInfo>) childRects) {
                        LinkedList pool = ViewInfo.pool;
                        if (pool.size() < 100) {
                            pool.add(childRect);
                        }
                    }
                } else {
                    outViewRects.addAll(childRects);
                }
            }

            // Short LinearLayout or RelativeLayout groups (under an eighth of the screen height,
            // 250 px at 2000) whose every child scores above 0.8 count as fully visible; an empty
            // group does not qualify.
            if (view.getHeight() < ViewUtils.screenHeight / 8 && (parentGroup instanceof LinearLayout || parentGroup instanceof RelativeLayout) && totalChildCount == fullyVisibleCount && totalChildCount != 0) {
                return 1.0f;
            }

            // Margin of 30 dp converted to pixels and rounded: at density 2.0 it is (int) 60.5 =
            // 60.
            int margin = (int) (30 * ((Context) AppContextHolder.INSTANCE.context).getResources().getDisplayMetrics().density + 0.5f);

            float visibleFraction = 0.0f;
            if (outViewRects.size() != 0) {
                // The group's box is clipped to the screen, and totalArea is the clipped area; a
                // group lying off screen gives 0 and leaves the fraction at 0.
                int[] parentLocation = ViewUtils.offsetBetween(parentGroup, referenceView);
                int minY = Math.max(0, parentLocation[1]);
                int maxY = Math.min(ViewUtils.screenHeight, parentGroup.getHeight() + parentLocation[1]);
                int minX = Math.max(0, parentLocation[0]);
                int maxX = Math.min(ViewUtils.screenWidth, parentGroup.getWidth() + parentLocation[0]);
                int visibleWidth = maxX - minX;
                int visibleHeight = maxY - minY;
                int totalArea = (visibleWidth <= 0 ? 0 : visibleWidth) * (visibleHeight <= 0 ? 0 : visibleHeight);
                if (totalArea != 0) {
                    ArrayList viewBoundsList = new ArrayList();
                    for (ViewInfo rect : (ArrayList<ViewInfo>) outViewRects) {
                        // Each rect is grown by the margin and clipped to the group's box: top
                        // 100, bottom 200, margin 60 and minY 0 give startY 40 and endY 260. Rects
                        // with an empty vertical range are dropped.
                        int startY = Math.max(minY, rect.top - margin);
                        int endY = Math.min(maxY, rect.bottom + margin);
                        if (startY <= endY) {
                            int startX = Math.max(minX, rect.left - margin);

                            ViewBounds startEdge = (ViewBounds) ViewBounds.pool.poll();
                            if (startEdge == null) {
                                startEdge = new ViewBounds();
                            }

                            // Each kept rect becomes two vertical edges, taken from the pool or
                            // newly made. top holds the x position, bottom and left hold the y
                            // range, and right is 0 for the opening edge and 1 for the closing
                            // one.
                            startEdge.top = startX;
                            startEdge.bottom = startY;
                            startEdge.left = endY;
                            startEdge.right = 0;

                            int endX = Math.min(maxX, rect.right + margin);

                            ViewBounds endEdge = (ViewBounds) ViewBounds.pool.poll();
                            if (endEdge == null) {
                                endEdge = new ViewBounds();
                            }

                            endEdge.top = endX;
                            endEdge.bottom = startY;
                            endEdge.left = endY;
                            endEdge.right = 1;

                            viewBoundsList.add(startEdge);
                            viewBoundsList.add(endEdge);
                        }
                    }

                    if (viewBoundsList.size() != 0) {
                        Collections.sort(viewBoundsList, new EdgeComparator());
                        // The tree spans the group's clipped vertical range, and the covered area
                        // starts at 0 with lastX at 0.
                        SegmentTree segments = new SegmentTree(0, minY, maxY);
                        int coveredArea = 0;
                        int lastX = 0;

                        // Sweep the edges from left to right, summing the covered area between consecutive edges
                        for (ViewBounds edge : (ArrayList<ViewBounds>) viewBoundsList) {
                            int start = edge.top;
                            // Before an edge is applied, the strip from lastX to the edge's x is
                            // credited with the tree's count less one times its width; a count of
                            // 1 or less credits nothing. Edges sharing an x add no strip.
                            if (start > lastX) {
                                int count = segments.count;
                                if (count > 1) {
                                    count--;
                                    coveredArea = count * (start - lastX) + coveredArea;
                                }
                                lastX = start;
                            }
                            // Opening edges (right 0) are passed with true and closing edges with
                            // false.
                            SegmentTreeUpdater.updateRange(segments, edge, edge.right == 0);
                        }

                        // Share of the clipped group area covered by the grown rects. For example,
                        // 1,200,000 of 1,500,000 gives 0.8, which does not pass the above-0.8 cut
                        // below.
                        visibleFraction = coveredArea * 1.0F / totalArea;

                        // Edges go back to the shared pool, which is capped at 100 entries; any
                        // beyond that are dropped.
                        for (ViewBounds edge : (ArrayList<ViewBounds>) viewBoundsList) {
                            if (edge != null) {
                                LinkedList pool = ViewBounds.pool;
                                if (pool.size() < 100) {
                                    pool.add(edge);
                                }
                            }
                        }
                    }
                }
            }

            if (visibleFraction > 0.8f) {
                return 1.0f;
            }

            // Small groups get a second chance through the centre test. On a 1080x2000 screen the
            // width threshold is 360 and the area limit is 360*2000/4 = 180000, and the view must
            // also be narrower than 360 or shorter than 500.
            int widthThreshold = ViewUtils.screenWidth / 3;
            int currentScreenHeight = ViewUtils.screenHeight;
            if (view.getWidth() * view.getHeight() <= widthThreshold * currentScreenHeight / 4 && (view.getWidth() < widthThreshold || view.getHeight() < currentScreenHeight / 4)) {
                ViewInfo parentInfo = ViewInfo.obtain(parentGroup, referenceView);
                // Centre of the group's own bounds, taken from ViewInfo.obtain on the group.
                int centerY = (parentInfo.top + parentInfo.bottom) / 2;
                int centerX = (parentInfo.left + parentInfo.right) / 2;
                byte verticalFlags = 0;
                byte horizontalFlags = 0;

                // A small group counts as visible when its center is covered or surrounded by visible rects
                for (ViewInfo rect : (ArrayList<ViewInfo>) outViewRects) {
                    int rectTop = rect.top;
                    if (rectTop < centerY && centerY < rect.bottom && rect.left < centerX && centerX < rect.right) {
                        return 1.0f;
                    }

                    int rectCenterY = (rectTop + rect.bottom) / 2;
                    int rectCenterX = (rect.left + rect.right) / 2;
                    // Bit 1 marks a rect centre at or below the group centre in y, and bit 2 one
                    // at or above it; the horizontal mask works the same way in x. Both masks
                    // reaching 3 means rect centres lie on each side in both axes, which scores 1.
                    if (centerY <= rectCenterY) {
                        verticalFlags |= 1;
                    }
                    if (centerY >= rectCenterY) {
                        verticalFlags |= 2;
                    }
                    if (centerX <= rectCenterX) {
                        horizontalFlags |= 1;
                    }
                    if (centerX >= rectCenterX) {
                        horizontalFlags |= 2;
                    }
                    if (verticalFlags == 3 && horizontalFlags == 3) {
                        return 1.0f;
                    }
                }
            }

            // Otherwise the swept fraction stands, and here it is at most 0.8.
            return visibleFraction;
        } else if (view instanceof ImageView) {
            // Unwraps one level of DrawableWrapper, then treats the background the same way; the
            // first loaded drawable not yet counted scores 1 and is remembered.
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof DrawableWrapper) {
                drawable = ((DrawableWrapper) drawable).getDrawable();
            }

            if (hasLoadedDrawable(drawable) && !this.countedDrawables.contains(drawable)) {
                this.countedDrawables.add(drawable);
                return 1.0f;
            } else {
                Drawable background = view.getBackground();
                if (background instanceof DrawableWrapper) {
                    background = ((DrawableWrapper) background).getDrawable();
                }

                if (hasLoadedDrawable(background) && !this.countedDrawables.contains(background)) {
                    this.countedDrawables.add(background);
                    return 1.0f;
                } else {
                    return 0.0f;
                }
            }
        } else if (view instanceof TextView) {
            if (view instanceof EditText) {
                // Any EditText scores 1 whatever its text, and the flag is overwritten with its
                // focusable state.
                this.focusableEditFound = view.isFocusable();
                return 1.0f;
            } else {
                TextView textView = (TextView) view;
                // Other text views score 1 only when their text is non-empty.
                return TextUtils.isEmpty(textView.getText().toString()) ? 0.0f : 1.0f;
            }
        } else {
            if (view instanceof TextureView) {
                // Remaining leaves score 1; a TextureView also records and logs its surface
                // texture timestamp when it has a texture.
                SurfaceTexture texture = ((TextureView) view).getSurfaceTexture();
                if (texture != null) {
                    long timestamp = texture.getTimestamp();
                    this.surfaceTimestamp = timestamp;
                    ApmLogger.formatIfEnabled("surfaceTextureTimestamp", timestamp);
                }
            }

            return 1.0f;
        }
    }

    /**
     * True for the listed framework drawable types whatever they hold. False for null and for any
     * other class except the drawee root drawable, which is matched by class name.
     */
    public static boolean hasLoadedDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable ||
                drawable instanceof NinePatchDrawable ||
                drawable instanceof AnimationDrawable ||
                drawable instanceof ShapeDrawable ||
                drawable instanceof PictureDrawable ||
                drawable instanceof ColorDrawable) {
            return true;
        } else if (drawable == null || !TextUtils.equals(drawable.getClass().getName(), "com.facebook.drawee.generic.RootDrawable")) {
            return false;
        } else {
            // For that root, its current drawable must be the fade drawable, also matched by name.
            // Its layers are read through reflection, and any layer with a positive intrinsic
            // width counts as loaded content.
            Drawable fadeDrawable = drawable.getCurrent();
            if (TextUtils.equals(fadeDrawable.getClass().getName(), "com.facebook.drawee.drawable.FadeDrawable")) {
                try {
                    Class drawableClass = fadeDrawable.getClass();
                    Method getNumberOfLayers = drawableClass.getMethod("getNumberOfLayers");
                    Method getDrawable = drawableClass.getMethod("getDrawable", new Class[]{Integer.TYPE});
                    int number = (Integer) getNumberOfLayers.invoke(fadeDrawable);
                    int index = 0;

                    for (int length = number; index != length; ++index) {
                        Object obj = getDrawable.invoke(fadeDrawable, new Object[]{index});
                        if (obj instanceof Drawable && ((Drawable) obj).getIntrinsicWidth() > 0) {
                            return true;
                        }
                    }
                } catch (NoSuchMethodException throwable) {
                    // Reflection failures are logged and fall through to false.
                    ApmLogger.logThrowable(throwable);
                } catch (IllegalAccessException throwable) {
                    ApmLogger.logThrowable(throwable);
                } catch (InvocationTargetException throwable) {
                    ApmLogger.logThrowable(throwable);
                } catch (Exception throwable) {
                    ApmLogger.logThrowable(throwable);
                }
            }

            return false;
        }
    }
}
