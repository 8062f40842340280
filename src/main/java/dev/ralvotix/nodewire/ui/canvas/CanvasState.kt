package dev.ralvotix.nodewire.ui.canvas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlin.math.min

/**
 * Mutable viewport for the node canvas: pan offset (in world units) and a uniform zoom scale, plus
 * the screen origin of the canvas panel, the panel's pixel size and the world position under the
 * cursor. Each property is backed by observable snapshot state.
 */
class CanvasState(
    initialPanX: Float = 0f,
    initialPanY: Float = 0f,
    initialZoom: Float = 1f,
) {
    /**
     * Getters read these snapshot-state delegates, so composables reading them recompose when the
     * values change.
     */
    private var _panX: Float by mutableStateOf(initialPanX)
    private var _panY: Float by mutableStateOf(initialPanY)
    /**
     * Clamped like setZoom, so zoom stays within MIN_ZOOM..MAX_ZOOM from construction on.
     */
    private var _zoom: Float by mutableStateOf(initialZoom.coerceIn(MIN_ZOOM, MAX_ZOOM))

    private var _originX: Int by mutableStateOf(0)
    private var _originY: Int by mutableStateOf(0)

    private var _visibleWidthPx: Int by mutableStateOf(0)
    private var _visibleHeightPx: Int by mutableStateOf(0)

    private var _cursorWorldX: Float by mutableStateOf(0f)
    private var _cursorWorldY: Float by mutableStateOf(0f)

    val panX: Float get() = _panX
    val panY: Float get() = _panY
    val zoom: Float get() = _zoom

    /** Screen-local position of the canvas panel's top-left. */
    val originX: Int get() = _originX
    val originY: Int get() = _originY

    /** The canvas panel's screen-local pixel size. */
    val visibleWidthPx: Int get() = _visibleWidthPx
    val visibleHeightPx: Int get() = _visibleHeightPx

    /** The world position under the cursor. */
    val cursorWorldX: Float get() = _cursorWorldX
    val cursorWorldY: Float get() = _cursorWorldY

    fun setCursorWorld(x: Float, y: Float) {
        _cursorWorldX = x
        _cursorWorldY = y
    }

    fun setOrigin(x: Int, y: Int) {
        _originX = x
        _originY = y
    }

    /**
     * frameRect does nothing until this receives a positive width and height.
     */
    fun setSize(w: Int, h: Int) {
        _visibleWidthPx = w
        _visibleHeightPx = h
    }

    /** Instantly sets the zoom level (clamped to the valid range). */
    fun setZoom(z: Float) {
        _zoom = z.coerceIn(MIN_ZOOM, MAX_ZOOM)
    }

    /** Instantly sets the pan offset. */
    fun setPan(x: Float, y: Float) {
        _panX = x
        _panY = y
    }

    /**
     * Frames a world bounding box (minX/minY/maxX/maxY) in the canvas panel, centered with a margin.
     * Zoom is clamped between [MIN_ZOOM] and [MAX_ZOOM]. Does nothing while the panel has no size or
     * when the box has no positive width or height.
     */
    fun frameRect(minX: Float, minY: Float, maxX: Float, maxY: Float, marginPx: Int = 32) {
        val panelW = visibleWidthPx
        val panelH = visibleHeightPx
        if (panelW <= 0 || panelH <= 0) return
        val w = maxX - minX
        val h = maxY - minY
        if (w <= 0f || h <= 0f) return
        // Panel 400×300, margin 32, box 100×50: scaleX 336/100 = 3.36, scaleY 236/50 = 4.72; the
        // min, 3.36, clamps to 3.0. Margins wider than the panel give a non-positive scale, which
        // clamps to MIN_ZOOM.
        val scaleX = (panelW - 2f * marginPx) / w
        val scaleY = (panelH - 2f * marginPx) / h
        val z = min(scaleX, scaleY).coerceIn(MIN_ZOOM, MAX_ZOOM)
        setZoom(z)
        // Center the bounding-box midpoint in the panel: for each axis, pan := panelCenter/zoom − midpoint.
        val cx = (minX + maxX) * 0.5f
        val cy = (minY + maxY) * 0.5f
        // Uses the clamped z, matching the stored zoom. Panel width 400, z 3, cx 50: panX = 200/3
        // − 50 ≈ 16.67.
        setPan(panelW * 0.5f / z - cx, panelH * 0.5f / z - cy)
    }

    /** Pans by `dx`/`dy`, world-unit deltas already converted from screen pixels at the current zoom. */
    fun panBy(dx: Float, dy: Float) {
        // Pan has no bounds.
        _panX += dx
        _panY += dy
    }

    /**
     * Zooms while keeping the world point under the cursor stable. `focalLocalX`/`focalLocalY` are the
     * cursor's canvas-panel-local pixel position. [factor] is a multiplicative step, and the result is
     * clamped to [`MIN_ZOOM`, `MAX_ZOOM`].
     */
    fun zoomBy(factor: Float, focalLocalX: Float, focalLocalY: Float) {
        val oldZoom = _zoom
        val newZoom = (oldZoom * factor).coerceIn(MIN_ZOOM, MAX_ZOOM)
        // At a zoom limit the clamped value is unchanged, and returning here leaves pan untouched
        // too.
        if (newZoom == oldZoom) return
        // Adjust pan so the world point under the cursor is unchanged:
        // focal/zoom_new + pan_new = focal/zoom_old + pan_old  ⇒  pan_new = pan_old + focal×(1/zoom_new − 1/zoom_old).
        _panX += focalLocalX * (1f / newZoom - 1f / oldZoom)
        _panY += focalLocalY * (1f / newZoom - 1f / oldZoom)
        _zoom = newZoom
    }

    /** Per-frame hook; currently does nothing. */
    internal fun advance() {}

    companion object {
        /** Minimum allowed zoom scale. */
        const val MIN_ZOOM = 0.25f
        /** Maximum allowed zoom scale. */
        const val MAX_ZOOM = 3.0f
    }
}

/** Creates and remembers a [CanvasState]. */
@Composable
fun rememberCanvasState(
    initialPanX: Float = 0f,
    initialPanY: Float = 0f,
    initialZoom: Float = 1f,
): CanvasState = remember { CanvasState(initialPanX, initialPanY, initialZoom) }
