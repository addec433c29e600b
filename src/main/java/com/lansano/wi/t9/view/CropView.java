/*
 * Draws and edits a pair of crop rectangles: a primary rect and a secondary rect beside it. The
 * secondary sits left of the primary normally and right of it when mirrored; when the crop is
 * locked it is not drawn and keeps its horizontal position. Touch drives the edit: ACTION_DOWN
 * picks a handle or button through hitTest, and each move rebuilds the live rects from the
 * primaryBase/secondaryBase snapshots plus the total finger offset. ACTION_UP commits the live
 * rects as new snapshots and reports them to the CropListener, while a two-finger pinch resizes
 * the outer sides instead. onDraw reads the same fields and, in FullSetMode, lays out the buttons
 * that hitTest checks, and setViewSize must run first because every bound and size derives from
 * it.
 */
package com.lansano.wi.t9.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {
    /**
     * Base drawing unit scaled from the view width by setViewSize, width*3/320 but at least 1, so
     * 1080 px gives 10; shadows, stroke width and button corners are multiples of it.
     */
    int unit;
    int viewWidth, viewHeight;
    /**
     * Dash pattern for the rect outlines: 5 px on, 5 px off, phase 1.
     */
    PathEffect dashEffect = new DashPathEffect(new float[]{5, 5}, 1);
    Paint paint = new Paint();
    /**
     * Position of the first pointer at ACTION_DOWN or ACTION_POINTER_DOWN; drag and pinch offsets
     * are measured from it.
     */
    float downX, downY;
    /**
     * Second pointer's position at ACTION_POINTER_DOWN, used only to measure the starting finger
     * separation of a pinch.
     */
    private float secondDownX, secondDownY;
    /**
     * Scratch path shared by all handle drawers; each one resets it after drawing so shapes don't
     * pile up across handles.
     */
    Path path = new Path();
    Rect primaryRect, secondaryRect;
    /**
     * Snapshots of the rects as of setRects or the last ACTION_UP. Drags and pinches rebuild the
     * live rects from these plus the gesture's total offset, so repeated ACTION_MOVE events don't
     * compound.
     */
    Rect primaryBase = new Rect(), secondaryBase = new Rect();
    /**
     * Button bounds laid out by onDraw in FullSetMode and read by hitTest and ACTION_UP; until
     * laid out they are empty, and an empty RectF contains no point.
     */
    RectF finishRect = new RectF(), resetRect = new RectF();
    CropListener listener;
    // handle or button currently touched; 0 means none
    int activeHandle;
    /**
     * Handle half-extent in px, 3*unit; hitTest accepts touches within twice this of an edge.
     */
    int handleSize;
    /**
     * Null until setMode; with no mode set, onDraw paints only the rects.
     */
    CropMode mode;
    private String text;
    /**
     * When true the secondary sits right of the primary, which swaps the handle ids that the
     * primary's left and right sides map to.
     */
    private boolean mirrored;
    /**
     * When true the secondary is not drawn, its sides are not hit-tested, and only vertical edits
     * change it.
     */
    boolean cropLocked = false;

    /**
     * The listener is called without a null check on touch-up and in both notify methods, so it
     * must be non-null.
     */
    public CropView(Context context, CropListener listener) {
        super(context);
        this.listener = listener;
        secondaryRect = new Rect();
        primaryRect = new Rect();
        paint.setAntiAlias(true);
        // Center alignment makes every drawText x coordinate the label's horizontal midpoint.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws a vertical double-headed arrow with its top tip at (cx, cy) and a body spanning 4*len
     * downwards, with a white dot at cy + 2*len. Callers pass cy = edge - 2*handleSize and len =
     * handleSize, so the dot lands on the edge; the arrow turns green while activeHandle equals
     * id.
     */
    private final void drawVerticalHandle(float cx, float cy, float len, int id, Canvas canvas, Paint paint, Path path) {
        path.moveTo(cx, cy);
        path.rLineTo(len, len);
        path.rLineTo(-len / 2, 0);
        path.rLineTo(0, len * 2);
        path.rLineTo(len / 2, 0);
        path.rLineTo(-len, len);
        path.rLineTo(-len, -len);
        path.rLineTo(len / 2, 0);
        path.rLineTo(0, -len * 2);
        path.rLineTo(-len / 2, 0);
        path.close();
        paint.setShadowLayer(unit << 1, 0, unit << 1, Color.argb(0xff, 30, 33, 37));
        if (activeHandle == id) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawPath(path, paint);
        // Clearing the shadow before the dot keeps the dot shadowless, and resetting the shared
        // path leaves it empty for the next handle.
        paint.clearShadowLayer();
        path.reset();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, len * 2 + cy, len / 2, paint);
    }

    /**
     * Horizontal twin of drawVerticalHandle: left tip at (cx, cy), body spanning 4*len to the
     * right, white dot at cx + 2*len.
     */
    private final void drawHorizontalHandle(float cx, float cy, float len, int id, Canvas canvas, Paint paint, Path path) {
        path.moveTo(cx, cy);
        path.rLineTo(len, -len);
        path.rLineTo(0, len / 2);
        path.rLineTo(2 * len, 0);
        path.rLineTo(0, -len / 2);
        path.rLineTo(len, len);
        path.rLineTo(-len, len);
        path.rLineTo(0, -len / 2);
        path.rLineTo(-2 * len, 0);
        path.rLineTo(0, len / 2);
        path.close();
        paint.setShadowLayer(unit << 1, 0, unit << 1, Color.argb(0xff, 30, 33, 37));
        if (activeHandle == id) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawPath(path, paint);
        paint.clearShadowLayer();
        path.reset();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(len * 2 + cx, cy, len / 2, paint);
    }

    /**
     * Applies a one-finger drag, where the offset is the total since ACTION_DOWN, to the edge
     * chosen by activeHandle. Each case first clamps the offset against the base rects for minimum
     * sizes and view bounds, and the clamp that runs last wins when both apply. It then writes the
     * live rects as base plus offset. activeHandle 0, 7 or 8 matches no case, so the drag changes
     * nothing.
     */
    private void dragEdge(float episonX, float episonY) {
        switch (activeHandle) {
            // Top edge; both tops move together. With base top 200, bottom 800 and minimum height
            // 300, dragging down 400 would leave 200 px, so the offset drops to 300 and top
            // becomes 500; dragging up 300 stops at top 0.
            case 1:
                if (primaryBase.top + episonY > primaryBase.bottom - minPrimaryHeight()) {
                    episonY = primaryBase.height() - minPrimaryHeight();
                }
                if (primaryBase.top + episonY < 0) {
                    episonY = -primaryBase.top;
                }
                primaryRect.top = (int) (primaryBase.top + episonY);
                secondaryRect.top = (int) (secondaryBase.top + episonY);
                break;
            // Bottom edge, same scheme as the top, bounded by viewHeight.
            case 3:
                if (primaryBase.bottom + episonY < primaryBase.top + minPrimaryHeight()) {
                    episonY = minPrimaryHeight() - primaryBase.height();
                }
                if (primaryBase.bottom + episonY > viewHeight) {
                    episonY = viewHeight - primaryBase.bottom;
                }
                primaryRect.bottom = (int) (primaryBase.bottom + episonY);
                secondaryRect.bottom = (int) (secondaryBase.bottom + episonY);
                break;
            // Outer right edge: the primary's right when unmirrored or locked, otherwise the
            // secondary's right.
            case 2:
                if (!mirrored || cropLocked) {
                    if (primaryBase.right + episonX < primaryBase.left + minPrimaryWidth()) {
                        episonX = minPrimaryWidth() - primaryBase.width();
                    }
                    if (primaryBase.right + episonX > viewWidth) {
                        episonX = viewWidth - primaryBase.right;
                    }
                    primaryRect.right = (int) (primaryBase.right + episonX);
                } else {
                    if (secondaryBase.right + episonX < secondaryBase.left + minSecondaryWidth()) {
                        episonX = minSecondaryWidth() - secondaryBase.width();
                    }
                    if (secondaryBase.right + episonX > viewWidth) {
                        episonX = viewWidth - secondaryBase.right;
                    }
                    secondaryRect.right = (int) (secondaryBase.right + episonX);
                }
                break;
            // Shared inner edge: the primary's side and the adjoining secondary side move by the
            // same offset. Mirrored, the primary is on the left, so its right side moves;
            // unmirrored, its left side does. When locked only the primary side moves, and it is
            // bounded by the view instead of the secondary's minimum width.
            case 4:
                if (mirrored) {
                    if (primaryBase.right + episonX < primaryBase.left + minPrimaryWidth()) {
                        episonX = minPrimaryWidth() + primaryBase.left - primaryBase.right;
                    }
                    if (cropLocked) {
                        if (primaryBase.right + episonX > viewWidth) {
                            episonX = viewWidth - primaryBase.right;
                        }
                    } else if (secondaryBase.left + episonX > secondaryBase.right - minSecondaryWidth()) {
                        episonX = secondaryBase.width() - minSecondaryWidth();
                    }
                    primaryRect.right = (int) (primaryBase.right + episonX);
                    if (!cropLocked) {
                        secondaryRect.left = (int) (secondaryBase.left + episonX);
                    }

                } else {
                    if (primaryBase.left + episonX > primaryBase.right - minPrimaryWidth()) {
                        episonX = primaryBase.width() - minPrimaryWidth();
                    }
                    if (cropLocked) {
                        if (primaryBase.left + episonX < 0) {
                            episonX = -primaryBase.left;
                        }
                    } else if (secondaryBase.right + episonX < secondaryBase.left + minSecondaryWidth()) {
                        episonX = minSecondaryWidth() - secondaryBase.width();
                    }
                    primaryRect.left = (int) (primaryBase.left + episonX);
                    if (!cropLocked) {
                        secondaryRect.right = (int) (secondaryBase.right + episonX);
                    }
                }
                break;
            // Outer left edge: the primary's left when mirrored, otherwise the secondary's left.
            case 5:
                if (mirrored) {
                    if (primaryBase.left + episonX > primaryBase.right - minPrimaryWidth()) {
                        episonX = primaryBase.width() - minPrimaryWidth();
                    }
                    if (primaryBase.left + episonX < 0) {
                        episonX = -primaryBase.left;
                    }
                    primaryRect.left = (int) (primaryBase.left + episonX);
                } else {
                    if (secondaryBase.left + episonX > secondaryBase.right - minSecondaryWidth()) {
                        episonX = secondaryBase.width() - minSecondaryWidth();
                    }
                    if (secondaryBase.left + episonX < 0) {
                        episonX = -secondaryBase.left;
                    }
                    secondaryRect.left = (int) (secondaryBase.left + episonX);
                }
                break;
            // Moves the whole pair. Horizontal clamps use the outermost sides: only the primary's
            // when locked; primary left and secondary right when mirrored; otherwise secondary
            // left and primary right. Vertical clamps use the primary only, and the secondary
            // follows vertically even when locked.
            case 6:
                if (cropLocked) {
                    if (primaryBase.left + episonX < 0) {
                        episonX = -primaryBase.left;
                    }
                    if (primaryBase.right + episonX > viewWidth) {
                        episonX = viewWidth - primaryBase.right;
                    }
                } else if (mirrored) {
                    if (primaryBase.left + episonX < 0) {
                        episonX = -primaryBase.left;
                    }
                    if (secondaryBase.right + episonX > viewWidth) {
                        episonX = viewWidth - secondaryBase.right;
                    }
                } else {
                    if (secondaryBase.left + episonX < 0) {
                        episonX = -secondaryBase.left;
                    }
                    if (primaryBase.right + episonX > viewWidth) {
                        episonX = viewWidth - primaryBase.right;
                    }
                }
                if (primaryBase.top + episonY < 0) {
                    episonY = -primaryBase.top;
                }
                if (primaryBase.bottom + episonY > viewHeight) {
                    episonY = viewHeight - primaryBase.bottom;
                }
                primaryRect.left = (int) (primaryBase.left + episonX);
                primaryRect.right = (int) (primaryBase.right + episonX);
                primaryRect.top = (int) (primaryBase.top + episonY);
                primaryRect.bottom = (int) (primaryBase.bottom + episonY);

                if (!cropLocked) {
                    secondaryRect.left = (int) (secondaryBase.left + episonX);
                    secondaryRect.right = (int) (secondaryBase.right + episonX);
                }
                secondaryRect.top = (int) (secondaryBase.top + episonY);
                secondaryRect.bottom = (int) (secondaryBase.bottom + episonY);
                break;
        }
    }

    /**
     * Draws a diagonal double-headed arrow from (cx, cy) to (cx + 4*len, cy + 4*len) with a white
     * dot of radius len*sqrt(2)/2 at its middle.
     */
    private final void drawCornerHandle(float cx, float cy, float len, int id, Canvas canvas, Paint paint, Path path) {
        path.moveTo(cx, cy);
        path.rLineTo(len * 2, 0);
        path.rLineTo(-len / 2, len / 2);
        path.rLineTo(len * 2, len * 2);
        path.rLineTo(len / 2, -len / 2);
        path.rLineTo(0, len * 2);
        path.rLineTo(-len * 2, 0);
        path.rLineTo(len / 2, -len / 2);
        path.rLineTo(-len * 2, -len * 2);
        path.rLineTo(-len / 2, len / 2);
        path.close();
        paint.setShadowLayer(unit << 1, 0, unit << 1, Color.argb(0xff, 30, 33, 37));
        if (activeHandle == id) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawPath(path, paint);
        paint.clearShadowLayer();
        path.reset();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx + len * 2, cy + len * 2, (float) Math.sqrt(2) * len / 2, paint);
    }

    /**
     * Minimum primary width, a tenth of the view width: 108 px on a 1080 px view.
     */
    private int minPrimaryWidth() {
        return viewWidth / 10;
    }

    /**
     * Stores the handle under (x, y) in activeHandle: 7 finish, 8 reset, 1 top, 3 bottom, 2 outer
     * right, 4 shared inner edge, 5 outer left, 6 inside either rect. It checks the buttons first,
     * then primary top/bottom, primary sides, secondary sides and the body, returning on the first
     * match. An edge within 2*handleSize (60 px when handleSize is 30) therefore beats the body.
     */
    private void hitTest(float x, float y) {
        activeHandle = 0;
        float size = 2 * handleSize;
        if (finishRect.contains(x, y)) {
            activeHandle = 7;
            return;
        } else if (resetRect.contains(x, y)) {
            activeHandle = 8;
            return;
        }
        // Top and bottom count only within the primary's horizontal span.
        if (x > primaryRect.left && x < primaryRect.right) {
            if (Math.abs(primaryRect.top - y) < size) {
                activeHandle = 1;
                return;
            }
            if (Math.abs(primaryRect.bottom - y) < size) {
                activeHandle = 3;
                return;
            }
        }
        // Primary sides map by mirroring: unmirrored, left is the shared edge (4) and right the
        // outer edge (2); mirrored, left is the outer edge (5) and right the shared edge (4).
        if (y > primaryRect.top && y < primaryRect.bottom) {
            if (Math.abs(primaryRect.left - x) < size) {
                activeHandle = mirrored ? 5 : 4;
                return;
            } else if (Math.abs(primaryRect.right - x) < size) {
                activeHandle = mirrored ? 4 : 2;
                return;
            }
        }
        // Where a secondary side coincides with a primary side, the primary check above has
        // already claimed it as 4.
        if (!cropLocked && y > secondaryRect.top && y < secondaryRect.bottom) {
            if (Math.abs(secondaryRect.left - x) < size) {
                activeHandle = 5;
                return;
            } else if (Math.abs(secondaryRect.right - x) < size) {
                activeHandle = 2;
                return;
            }
        }
        // A touch inside either rect starts a whole-pair move, even over the undrawn secondary
        // when locked.
        if (activeHandle == 0 && (primaryRect.contains((int) x, (int) y) || secondaryRect.contains((int) x, (int) y))) {
            activeHandle = 6;
        }
    }

    /**
     * Minimum primary height: a tenth of the view height but never under 300 px, so a 1920 px view
     * still gets 300.
     */
    private int minPrimaryHeight() {
        return Math.max(viewHeight / 10, 300);
    }

    /**
     * Minimum secondary width, six handle sizes: 180 px when handleSize is 30.
     */
    private int minSecondaryWidth() {
        return handleSize * 6;
    }

    /**
     * Passes the view's own live Rect instances through onRectsChanged, the same call a touch-up
     * makes.
     */
    public final void notifyFinish() {
        listener.onRectsChanged(primaryRect, secondaryRect);
    }

    /**
     * Moves the pair by an offset measured from the base rects, so callers pass the total offset
     * since the last commit. The clamps keep the primary, and the secondary when unlocked, inside
     * the view horizontally; vertically only the primary is checked. When locked the secondary
     * moves only vertically, and the bases are left unchanged.
     */
    public void moveCrop(float episonX, float episonY) {

        if (!cropLocked) {
            if (secondaryBase.left + episonX < 0) {

                episonX = -secondaryBase.left;
            }
            if (secondaryBase.right + episonX > viewWidth) {
                episonX = viewWidth - secondaryBase.right;
            }
        }
        if (primaryBase.left + episonX < 0) {

            episonX = -primaryBase.left;
        }
        if (primaryBase.right + episonX > viewWidth) {
            episonX = viewWidth - primaryBase.right;
        }
        if (primaryBase.top + episonY < 0) {
            episonY = -primaryBase.top;
        }
        if (primaryBase.bottom + episonY > viewHeight) {
            episonY = viewHeight - primaryBase.bottom;
        }
        // Rebuilding from the base keeps successive calls from adding up their offsets.
        primaryRect.set(primaryBase);
        primaryRect.offset((int) episonX, (int) episonY);
        secondaryRect.set(secondaryBase);
        if (!cropLocked)
            secondaryRect.offset((int) episonX, (int) episonY);
        else
            secondaryRect.offset(0, (int) episonY);
        invalidate();
    }

    /**
     * Sets the bounds every clamp uses and derives unit and handleSize. A 1080 px width gives unit
     * 10 (3240/320 truncated) and handleSize 30; widths of 106 px or less hit the floor of 1.
     */
    public void setViewSize(int width, int height) {
        this.viewHeight = height;
        this.viewWidth = width;
        unit = Math.max(viewWidth * 3 / 320, 1);
        handleSize = 3 * unit;
    }

    /**
     * Copies the coordinates into the view's own rects and resets the bases to them, so later
     * drags start here and the caller's Rect objects are not held.
     */
    public void setRects(Rect prim, Rect secon) {
        primaryRect.set(prim);
        secondaryRect.set(secon);
        primaryBase.set(primaryRect);
        secondaryBase.set(secondaryRect);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setMode(CropMode mode) {
        this.mode = mode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCropLocked(boolean locked) {
        this.cropLocked = locked;
    }

    /**
     * Reports the live rects through onRectsPreview rather than onRectsChanged.
     */
    public final void notifyReset() {
        listener.onRectsPreview(primaryRect, secondaryRect);
    }

    /**
     * Moves the primary's top-left corner by an offset measured from the base rects, keeping the
     * minimum width and height and the view's top and left bounds. Unless locked, the secondary's
     * width shrinks by the same fraction as the primary: baseW - baseW*episonX/primaryBaseW. A 200
     * px secondary beside a 400 px primary with episonX 50 becomes 175 px. The secondary's top
     * follows the primary's.
     */
    public void resizeFromTopLeft(float episonX, float episonY) {
        if (primaryBase.width() - episonX < minPrimaryWidth()) {
            episonX = primaryBase.width() - minPrimaryWidth();
        }
        if (primaryBase.left + episonX < 0) {
            episonX = -primaryBase.left;
        }
        if (primaryBase.height() - episonY < minPrimaryHeight()) {
            episonY = primaryBase.height() - minPrimaryHeight();
        }
        if (primaryBase.top + episonY < 0) {
            episonY = -primaryBase.top;
        }
        // Unmirrored, the secondary's right side follows the primary's left, so the offset is
        // limited to keep that side at least minSecondaryWidth from the view's left.
        if (!cropLocked && !mirrored) {
            if (secondaryBase.right + episonX < minSecondaryWidth()) {
                episonX = minSecondaryWidth() - secondaryBase.right;
            }
        }
        primaryRect.left = (int) (primaryBase.left + episonX);
        primaryRect.top = (int) (primaryBase.top + episonY);
        if (!cropLocked) {
            // Mirrored: the secondary keeps its current left and takes the scaled width, capped at
            // the view's right and raised to minSecondaryWidth.
            if (mirrored) {
                secondaryRect.right = (int) (Math.min(viewWidth,
                        secondaryRect.left + (secondaryBase.width() - (secondaryBase.width() * episonX) / primaryBase.width())));
                if (secondaryRect.width() < minSecondaryWidth()) {
                    secondaryRect.right = secondaryRect.left + minSecondaryWidth();
                }
            } else {
                // Unmirrored: the secondary's right snaps to the primary's new left. Its left is
                // placed by the scaled width and floored at 0, then moved further left if needed
                // to reach minSecondaryWidth.
                secondaryRect.right = primaryRect.left;
                secondaryRect.left = (int) (Math.max(0, secondaryRect.right - secondaryBase.width() + (secondaryBase.width() * episonX) / primaryBase.width()));
                if (secondaryRect.width() < minSecondaryWidth()) {
                    secondaryRect.left = secondaryRect.right - minSecondaryWidth();
                }
            }
        }
        secondaryRect.top = (int) (secondaryBase.top + episonY);
        invalidate();
    }

    public void setMirrored(boolean showMirror) {
        this.mirrored = showMirror;
    }

    public boolean isCropLocked() {
        return cropLocked;
    }

    /**
     * Paints both rects as translucent fills with a soft shadow, then as dashed outlines, then the
     * mode's overlay, skipping the secondary while locked. Style, shadow, path effect and color
     * are set before each stage because one Paint serves every stage and the handle drawers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(unit / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(unit, unit, unit, Color.argb(23, 102, 204, 255));
        if (!cropLocked) {
            paint.setColor(Color.argb(85, 102, 204, 255));
            canvas.drawRect(secondaryRect, paint);
        }
        paint.setColor(Color.argb(85, 51, 170, 255));
        canvas.drawRect(primaryRect, paint);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        if (!cropLocked) {
            paint.setColor(Color.argb(225, 51, 51, 51));
            canvas.drawRect(secondaryRect, paint);
        }
        paint.setColor(Color.argb(225, 51, 51, 51));
        canvas.drawRect(primaryRect, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        // Draws the setText caption at a fifth of the primary's smaller side (80 px for a 400 by
        // 600 rect), horizontally centered on the primary's left edge because of the center
        // alignment.
        if (mode == CropMode.MoveMode) {
            paint.setShadowLayer(1.0f, 0, 1.0f, Color.BLACK);
            paint.setColor(Color.BLACK);
            paint.setTextSize(Math.min(primaryRect.width(), primaryRect.height()) / 5);
            canvas.drawText(text, primaryRect.left, primaryRect.top + (paint.getTextSize() - paint.descent()) / 2, paint);
        } else if (mode == CropMode.QuickSetMode) {
            drawCornerHandle(primaryRect.left - handleSize, primaryRect.top - handleSize, handleSize, 100, canvas, paint, path);
        } else if (mode == CropMode.FullSetMode) {
            // Places the buttons inside the primary when locked, otherwise inside the secondary.
            // Each spans the middle three-fifths of the width; finish sits in the upper half and
            // reset in the lower, each a sixth of the height away from the outer edge and from the
            // center. For a 300 by 600 host at the origin, finish is x 60..240, y 100..200 and
            // reset is y 400..500.
            if (cropLocked) {
                finishRect.left = primaryRect.left + primaryRect.width() / 5;
                finishRect.right = primaryRect.right - primaryRect.width() / 5;
                finishRect.top = primaryRect.top + primaryRect.height() / 6;
                finishRect.bottom = primaryRect.centerY() - primaryRect.height() / 6;
                resetRect.left = primaryRect.left + primaryRect.width() / 5;
                resetRect.right = primaryRect.right - primaryRect.width() / 5;
                resetRect.top = primaryRect.centerY() + primaryRect.height() / 6;
                resetRect.bottom = primaryRect.bottom - primaryRect.height() / 6;
            } else {
                finishRect.left = secondaryRect.left + secondaryRect.width() / 5;
                finishRect.right = secondaryRect.right - secondaryRect.width() / 5;
                finishRect.top = secondaryRect.top + secondaryRect.height() / 6;
                finishRect.bottom = secondaryRect.centerY() - secondaryRect.height() / 6;
                resetRect.left = secondaryRect.left + secondaryRect.width() / 5;
                resetRect.right = secondaryRect.right - secondaryRect.width() / 5;
                resetRect.top = secondaryRect.centerY() + secondaryRect.height() / 6;
                resetRect.bottom = secondaryRect.bottom - secondaryRect.height() / 6;
            }

            // A button that is being pressed (activeHandle 7 or 8) gets the lighter fill.
            paint.setShadowLayer(unit / 2, 0, unit, Color.argb(43, 0, 0, 0));
            if (activeHandle == 7) {
                paint.setColor(Color.argb(255, 153, 238, 255));
            } else {
                paint.setColor(Color.argb(255, 102, 204, 255));
            }
            canvas.drawRoundRect(finishRect, unit, unit, paint);
            if (activeHandle == 8) {
                paint.setColor(Color.argb(255, 153, 238, 255));
            } else {
                paint.setColor(Color.argb(255, 102, 204, 255));
            }
            canvas.drawRoundRect(resetRect, unit, unit, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.clearShadowLayer();
            paint.setColor(Color.argb(255, 51, 170, 255));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(finishRect, unit, unit, paint);
            canvas.drawRoundRect(resetRect, unit, unit, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(1.0f, 0, 1.0f, Color.BLACK);
            paint.setColor(Color.argb(255, 51, 170, 255));
            // Label size starts at half the button height and shrinks in proportion if the finish
            // label exceeds 90% of the button width. A 180 px button with 50 px text measuring 200
            // px gets 180*50*0.9/200 = 40.5 px, and both labels share that size.
            paint.setTextSize(finishRect.height() / 2);
            float fw;
            if ((fw = paint.measureText("完成")) > finishRect.width() * 0.9f) {
                paint.setTextSize(finishRect.width() * paint.getTextSize() * 0.9f / fw);
            }
            // A baseline at centerY + (textSize - descent)/2 roughly centers the glyphs
            // vertically.
            canvas.drawText("完成", finishRect.centerX(), finishRect.centerY() + (paint.getTextSize() - paint.descent()) / 2, paint);
            canvas.drawText("重置", resetRect.centerX(), resetRect.centerY() + (paint.getTextSize() - paint.descent()) / 2, paint);
            paint.clearShadowLayer();
            // Edge handles sit at each edge's midpoint, offset by 2*handleSize so their dots fall
            // on the edge. Their ids match hitTest's mapping for the current mirroring, which is
            // why the touched one turns green.
            drawVerticalHandle(primaryRect.centerX(), primaryRect.top - handleSize * 2, handleSize, 1, canvas, paint, path);
            drawVerticalHandle(primaryRect.centerX(), primaryRect.bottom - handleSize * 2, handleSize, 3, canvas, paint, path);
            drawHorizontalHandle(primaryRect.left - handleSize * 2, primaryRect.centerY(), handleSize, mirrored ? 5 : 4, canvas, paint, path);
            drawHorizontalHandle(primaryRect.right - handleSize * 2, primaryRect.centerY(), handleSize, mirrored ? 4 : 2, canvas, paint, path);
            // Unless locked, the secondary's outer side gets its own handle: its left (5)
            // normally, its right (2) when mirrored.
            if (!cropLocked)
                drawHorizontalHandle((mirrored ? secondaryRect.right : secondaryRect.left) - handleSize * 2, secondaryRect.centerY(), handleSize, mirrored ? 2 : 5, canvas, paint, path);
        }
        super.onDraw(canvas);
    }

    /**
     * With two or more pointers the gesture is a pinch that resizes the pair around the base
     * rects. With one pointer, ACTION_DOWN records the start and hit-tests, ACTION_MOVE drags the
     * chosen handle, and ACTION_UP fires a pressed button, commits the rects as new bases and
     * reports them. Every event triggers a redraw.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float px, py;
        if (event.getPointerCount() >= 2) {
            // Clearing activeHandle removes any highlight and prevents the buttons from firing at
            // touch-up. It also turns later one-finger moves in the same gesture into no-ops in
            // dragEdge.
            activeHandle = 0;
            // Masking the action lets pointer-down events for additional fingers be recognised.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    downX = event.getX(0);
                    downY = event.getY(0);
                    secondDownX = event.getX(1);
                    secondDownY = event.getY(1);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x1 = event.getX(0), y1 = event.getY(0);
                    float x2 = event.getX(1), y2 = event.getY(1);
                    // Change in finger separation since the second finger went down, split evenly
                    // between the two moving sides. Fingers 200 px apart spreading to 300 give
                    // xDiff 100, so each side moves 50 px outwards from its base.
                    float xDiff = (Math.abs(x1 - x2) - Math.abs(downX - secondDownX));
                    float yDiff = (Math.abs(y1 - y2) - Math.abs(downY - secondDownY));
                    primaryRect.top = (int) (primaryBase.top - (yDiff) / 2);
                    primaryRect.bottom = (int) (primaryBase.bottom + (yDiff) / 2);
                    // Unlocked, only the outer sides move and the shared inner edge stays put;
                    // locked, both primary sides move.
                    if (!cropLocked) {
                        if (mirrored) {
                            secondaryRect.right = (int) (secondaryBase.right + (xDiff) / 2);
                            primaryRect.left = (int) (primaryBase.left - (xDiff) / 2);
                        } else {
                            secondaryRect.left = (int) (secondaryBase.left - (xDiff) / 2);
                            primaryRect.right = (int) (primaryBase.right + (xDiff) / 2);
                        }
                    } else {
                        primaryRect.left = (int) (primaryBase.left - (xDiff) / 2);
                        primaryRect.right = (int) (primaryBase.right + (xDiff) / 2);
                    }
                    // Clamps the primary to the view, then restores its minimum width by moving
                    // its outer side back.
                    if (primaryRect.right > viewWidth) {
                        primaryRect.right = viewWidth;
                    }
                    if (primaryRect.left < 0) {
                        primaryRect.left = 0;
                    }
                    if (primaryRect.width() < minPrimaryWidth()) {
                        if (mirrored) {
                            primaryRect.left = primaryRect.right - minPrimaryWidth();
                        } else {
                            primaryRect.right = primaryRect.left + minPrimaryWidth();
                        }
                    }
                    if (!cropLocked) {
                        if (secondaryRect.right > viewWidth) {
                            secondaryRect.right = viewWidth;
                        }
                        if (secondaryRect.left < 0) {
                            secondaryRect.left = 0;
                        }
                        // The secondary's minimum width is restored by moving its outer side: the
                        // right when mirrored, the left otherwise.
                        if (secondaryRect.width() < minSecondaryWidth()) {
                            if (mirrored) {
                                secondaryRect.right = secondaryRect.left + minSecondaryWidth();
                            } else {
                                secondaryRect.left = secondaryRect.right - minSecondaryWidth();
                            }
                        }
                    }
                    // Vertical clamps apply to the primary, and the secondary then copies its top
                    // and bottom exactly.
                    if (primaryRect.top < 0) {
                        primaryRect.top = 0;
                    }
                    if (primaryRect.top > primaryRect.bottom - minPrimaryHeight()) {
                        primaryRect.top = primaryRect.bottom - minPrimaryHeight();
                    }
                    if (primaryRect.bottom > viewHeight) {
                        primaryRect.bottom = viewHeight;
                    }
                    secondaryRect.top = primaryRect.top;
                    secondaryRect.bottom = primaryRect.bottom;
                    break;
            }
        } else {
            px = event.getX();
            py = event.getY();

            // Unmasked action, which for a single pointer equals the plain action codes.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // hitTest runs only here, so the chosen handle stays fixed for the whole drag.
                    downX = px;
                    downY = py;
                    hitTest(px, py);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Passes the total offset since ACTION_DOWN; dragEdge rebuilds the rects from
                    // the bases.
                    dragEdge(px - downX, py - downY);
                    break;
                case MotionEvent.ACTION_UP:
                    // A button fires only if the touch both started on it and ended inside it.
                    if (activeHandle == 7 && finishRect.contains(px, py)) {
                        listener.onFinish();
                    } else if (activeHandle == 8 && resetRect.contains(px, py)) {
                        listener.onReset();
                    }
                    activeHandle = 0;
                    // Committing the bases here makes the next gesture start from the edited
                    // rects.
                    secondaryBase.set(secondaryRect);
                    primaryBase.set(primaryRect);
                    listener.onRectsChanged(primaryRect, secondaryRect);
            }
        }
        invalidate();
        return super.onTouchEvent(event);
    }
}
