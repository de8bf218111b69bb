/*
 * Base for launcher items shown in a 3D scene: each element owns a root scene node from its
 * subclass and can swap in a temporary textured panel (animationPanel) for zoom and animation.
 * Moves, scale, visibility and touch routing go through getActiveObject, so while the panel exists
 * they act on the panel instead of the root. Zoom maps positions between the z = 0 plane and a
 * zoom plane using static values (zoomPosZ, zoomRatio, baseScale) that all elements share and that
 * are computed lazily while they are zero. Layout keeps a world-space guide rectangle (rect3D) and
 * a screen-pixel copy (guideRect), both rebuilt on every read while zoomed. A drag is undone by
 * detachFromSource, whose path is picked by detachSource; the workspace path needs
 * saveOriginalPosition to have run first.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.prinedex.tiffany.world.BitmapProvider2;
import com.prinedex.tiffany.world.Container;
import com.prinedex.tiffany.world.BitmapSource;
import com.prinedex.tiffany.world.ObjectProperties;
import com.prinedex.tiffany.world.ReginaScene;
import com.prinedex.tiffany.world.SceneNode;

import java.util.LinkedList;
import java.util.Stack;
import java.util.zip.DataFormatException;

/**
 * 화면에 배치되는 요소의 기반이 되는 추상 클래스.
 */
public abstract class BaseElement
{
	public static final int TYPE_NONE = 0;
	
	public static final int TYPE_ONE = 1;
	
	public static final int STATE_ONE = 1;
	
	public static final int STATE_TWO = 2;

	public static final int NO_ID = -1;

	public static final int MAX_STYLE = 6;

	public static final int NO_VALUE = -1;

    public static final int DETACH_WORKSPACE = 0;

    public static final int DETACH_ONE = 1;

    public static final int DETACH_TWO = 2;

    public static final int DETACH_FOUR = 4;

    public static final float FULL_SCALE = 1.0f;

    public static final float QUARTER_SCALE = 0.25f;

    public ResourceHelper resourceHelper;

    protected int mSequence;

    public ReginaLauncher launcher;

    /**
     * Scratch position buffer reused by zoomIn and zoomOut; indexes 0, 1 and 2 hold x, y and z.
     */
    protected float[] tmpPos = new float[3];

    /**
     * 비트맵만 제공하는 객체.
     */
    protected BitmapProvider2 bitmapProvider = new ElementBitmapProvider(this);

    /**
     * 원래 위치의 Z 값.
     */
    protected float savedZ;

    /**
     * 원래 위치의 Y 값.
     */
    protected float savedY;

    /**
     * 원래 위치의 X 값.
     */
    protected float savedX;

    protected LinkedList children;

    protected Stack elementStack;

    /**
     * Folder ID to which belonging.
     */
    protected int folderId;

    protected int pendingId;

    protected UserFolderElement sourceItem;

    protected UserFolder targetFolder;

    protected UserFolder oriUserFolder;

    protected Workspace oriWorkspace;

    /**
     * One of the DETACH_* codes; the constructor sets NO_ID, which detachFromSource treats as
     * nothing to restore.
     */
    protected int detachSource;

    private String title;

    private String summary;

    private String iconName;

    /**
     * True between beginEdit and endEdit; isEditing reports it.
     */
    protected boolean paused;

    protected int itemType;

    protected boolean active;

    protected long elementId;

    protected float lastZ;

    protected float lastY;

    protected float lastX;

    protected Workspace workspace;

    /**
     * Set by zoomIn and cleared by zoomOut; while set, getRect3D and getGuideRect recompute on
     * every call instead of returning the cached rectangles.
     */
    protected boolean zoomed;

    /**
     * Sizes in dp; getWidth2 and getHeight2 turn them into world extents, and createGuideRect
     * prints an error and returns null while either extent is zero or negative.
     */
    protected int heightDp;

    protected int widthDp;

    protected boolean visible;

    protected float scaleFactor;

	/**
	 * Scale factors that zoomSmall and zoomNormal apply to the active object.
	 */
	private static final float ZOOM_SMALL = 0.70f;

	private static final float ZOOM_NORMAL = 1.0f;

    /**
     * Textured panel that replaces the root node during zoom or animation; null otherwise, and
     * getActiveObject switches on that.
     */
    protected BitmapSource animationPanel;

    private static boolean debugLog = false;

    private static boolean verbose = false;

    /**
     * Z of the zoom plane, read from R.dimen.element_zoom_z by the first element constructed and
     * then shared by every element.
     */
    protected static float zoomPosZ = 0.0f;

    /**
     * Ratio between the z = 0 plane and the zoom plane, shared by all elements, with zero meaning
     * not yet computed; zoomIn multiplies positions by it and zoomOut divides by it, so it must be
     * non-zero before zooming.
     */
    protected static float zoomRatio = 0.0f;

    protected float positionX;

    protected float positionY;

    /**
     * World units per screen unit on the zoom plane, shared by all elements; zero makes moveOnZoom
     * and moveOnZoomAbsolutely compute it first.
     */
    protected static float baseScale = 0.0f;

    private static float initialX = 0.0f;

    private static float initialY = 0.0f;

    private static final String TAG = "Element";

    /**
     * Guide rectangle in world units with Y pointing up, so top holds the larger Y; filled by
     * setupGuideRect3D or refreshLayout(x, y).
     */
    protected RectF rect3D;

    /**
     * Pixel version of rect3D, built by updateGuideRect.
     */
    protected Rect guideRect;

    protected android.view.View hostView;

    /**
     * Starts with folder id -1, no pending id, no folder links and detachSource NO_ID, so
     * detachFromSource does nothing until a source is set; rect3D and guideRect stay empty until
     * refreshLayout runs.
     */
    public BaseElement(ReginaLauncher launcher)
    {
        this.launcher = launcher;
        resourceHelper = ResourceHelper.getInstance(this.launcher);

        children = new LinkedList();
        elementStack = new Stack();
        folderId = -1;

        pendingId = NO_VALUE;
        sourceItem = null;
        targetFolder = null;
        oriUserFolder = null;

        detachSource = NO_ID;

        title = null;
        summary = null;
        iconName = null;


        // zoomPosZ is static, so only the first element reads the dimension and later ones reuse
        // it.
        if (zoomPosZ == 0.0f)
            zoomPosZ = resourceHelper.getScaledDimension(R.dimen.element_zoom_z);

        zoomed = false;

        rect3D = new RectF();
        guideRect = new Rect();
    }

	public ReginaLauncher getLauncher()
	{
		return launcher;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

    public void setIconName(String iconName)
    {
        this.iconName = iconName;
    }

    public String getIconName()
    {
        return iconName;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setDetachSource(int detachSource)
    {
        this.detachSource = detachSource;
    }

    public int getDetachSource()
    {
        return detachSource;
    }

    public void setPosition(float x, float y)
    {
        positionX = x;
        positionY = y;
    }

    public float getPositionX()
    {
        return positionX;
    }

    public float getPositionY()
    {
        return positionY;
    }

    public void setFolderId(int id)
    {
        folderId = id;
    }

    public int getFolderId()
    {
        return folderId;
    }

    /**
     * 장면 오브젝트를 보이게 할것인지 말것인지를 기록한다.
     *
     * @param visible
     *            the visibility of displaying scene
     */
    public void setWorldVisible(boolean visible)
    {
        // Acts on the active object, so while the animation panel exists this shows or hides the
        // panel and leaves the root alone; setDefaultVisible always targets the root.
        getActiveObject().setVisible(visible);
    }

    public boolean isWorldVisible()
    {
        return getActiveObject().isVisible();
    }

    public void setOriUserFolder(UserFolder userFolder)
    {
        oriUserFolder = userFolder;
    }

    public void setScale(float amount)
    {
        getActiveObject().setScale(amount);
    }

    public float getScale()
    {
        return getActiveObject().getScale();
    }

    public void zoomSmall()
    {
        setScale(ZOOM_SMALL);
    }

    public void zoomNormal()
    {
        setScale(ZOOM_NORMAL);
    }

    public void applyMaterial(RgbColor color)
    {
        // The active object is cast to BitmapSource, the panel's type, before the colour transform
        // is applied.
        LauncherUtils.applyColorTransform((com.prinedex.tiffany.world.BitmapSource) getActiveObject(), color);
    }

    /** Hook for subclasses that keep touch state; the base element keeps none. */
    public void resetState()
    {
    }

    public void setLayer(int layer)
    {
        getActiveObject().setLayer(layer);
    }

    /**
     * This method is for actual object not its animator
     */
    public void setDefaultVisible(boolean visible)
    {
        getRootObject().setVisible(visible);
    }

    public boolean isDefaultVisible()
    {
        return getRootObject().isVisible();
    }

    public void setAnimVisible(boolean visible)
    {
        animationPanel.setVisible(visible);
    }

    public boolean isAnimVisible()
    {
        return animationPanel.isVisible();
    }

    public UserFolder getOriUserFolder()
    {
        return oriUserFolder;
    }

    public void setTargetFolder(UserFolder targetFolder)
    {
        this.targetFolder = targetFolder;
    }

    public UserFolder getTargetFolder()
    {
        return targetFolder;
    }

    public void setSourceItem(UserFolderElement sourceItem)
    {
        this.sourceItem = sourceItem;
    }

    public UserFolderElement getSourceItem()
    {
        return sourceItem;
    }

    /**
     * NO_ID (-1) is widened to long when no source item is set.
     */
    public long getSourceItemId()
    {
        if (sourceItem != null)
            return sourceItem.getElementId();
        else
            return NO_ID;
    }

    protected void setActive(boolean active)
    {
        this.active = active;
    }

    protected void onCreate()
    {
        // Override this method if needed.
    }

    protected void onRelease()
    {
        // Override this method if needed.
    }

    protected void refreshLauncher()
    {
        launcher.vibrateShort();
    }

    public void setPosition3D(float positionX, float positionY, float positionZ)
    {
        getActiveObject().setPosition(positionX, positionY, positionZ);
    }

    public int getStackSize()
    {
        return elementStack.size();
    }

    public void refreshScale()
    {
        updateBaseScale(false);
    }

    public void updateBaseScale(boolean force)
    {
        // Without force the shared value is computed only while it is zero, so once for all
        // elements. The distance passed is camera Z minus zoomPosZ, the gap between the camera and
        // the zoom plane.
        if (force || baseScale == 0.0f)
        {
            int faceWidth = LauncherUtils.getScreenWidth(launcher);
            int faceHeight = LauncherUtils.getUsableScreenHeight(launcher);

            baseScale = com.prinedex.tiffany.world.Projection.computeScale(launcher.getWorld(), faceWidth, faceHeight, launcher.getWorld().getCamera().getPosition(2) - zoomPosZ);
        }
    }

    public void saveOriginalPosition()
    {
        // Records the workspace and root position that the DETACH_WORKSPACE case restores; if this
        // never ran, oriWorkspace is null and that case throws IllegalStateException.
        oriWorkspace = workspace;

        float[] position = new float[3];
        getRootObject().getPosition(position);

        savedX = position[0];
        savedY = position[1];
        savedZ = position[2];
    }

    public void detachFromSource()
    {
        // detachSource picks the restore path; NO_ID and any other unlisted code reach default and
        // change nothing.
        switch (detachSource)
        {
            case DETACH_WORKSPACE:
                if (oriWorkspace != null)
                {
                    // Re-links the element to its saved workspace, attaches it there, then puts
                    // the active object back at the position recorded by saveOriginalPosition.
                    setWorkspace(oriWorkspace);
                    oriWorkspace.attachElement(this);
                    getActiveObject().setPosition(savedX, savedY, savedZ);
                }
                else
                {
                    throw new IllegalStateException("[Detach Source is workspace] oriWorkspace is null!!");
                }
                break;

            case DETACH_ONE:
            case DETACH_FOUR:
                // These two codes only take the root node and any animation panel out of their
                // scenes; null nodes and nodes without a scene are skipped.
                com.prinedex.tiffany.world.SceneNode object = getRootObject();

                if (object != null && object.getScene() != null)
                    object.detachFrom(object.getScene());

                if (animationPanel != null && animationPanel.getScene() != null)
                    animationPanel.detachFrom(animationPanel.getScene());
                break;

            case DETACH_TWO:
                if (oriUserFolder != null)
                {
                    // Folder id, target folder and source item are set before insertItemDatabase
                    // receives this element; the folder is then rearranged and the element
                    // attached to it.
                    setFolderId(launcher.getFolderController().indexOfElement(oriUserFolder.getFolderInfo()));
                    setTargetFolder(oriUserFolder);
                    setSourceItem(oriUserFolder.getFolderInfo());

                    launcher.insertItemDatabase(this);

                    launcher.getFolderController().rearrangeFolder(oriUserFolder, false);

                    oriUserFolder.attachElement2(this);
                }
                else
                    throw new IllegalStateException("[Detach Source is FOLDER] oriUserFolder is null!!");
                break;

            default:
                break;
        }
    }

    public void cancelDetach()
    {
        // Zooming out first restores the root's position and visibility and drops the panel, so
        // detachFromSource moves the root rather than the zoom panel; refreshLayout then rebuilds
        // the guide rectangles from the restored position.
        if (isZoomed())
            zoomOut();

        detachFromSource();

        refreshLayout();
    }

    abstract public com.prinedex.tiffany.world.SceneNode getRootObject();

    abstract protected boolean canHandleTouch(SceneNode rootTarget);

    abstract public boolean isEnabled();

    protected void onBeginEdit()
    {
    }

    protected void onEndEdit()
    {
    }

    protected void onReset()
    {
    }

    abstract public Bitmap createBitmap(int viewType);

    // 뷰 갱신 시 호출.
    public void onRefresh()
    {
    }

    /**
     * Fills the given array with the active object's x, y and z; the object's own position is not
     * changed.
     */
    public void setPositionFromArray(float[] position)
    {
        getActiveObject().getPosition(position);
    }

    /**
     * This method is for actual object not its animator.
     */
    abstract public boolean containsObject(com.prinedex.tiffany.world.SceneNode object);

    public float getWorldX()
    {
        return getActiveObject().getPosition(0);
    }

    public float getWorldY()
    {
        return getActiveObject().getPosition(1);
    }

    public float getWorldZ()
    {
        return getActiveObject().getPosition(2);
    }

    public Stack getElementStack()
    {
        return elementStack;
    }

    public float getSavedX()
    {
        return savedX;
    }

    public float getSavedY()
    {
        return savedY;
    }

    public float getSavedZ()
    {
        return savedZ;
    }

    /**
     * World width from widthDp through LauncherUtils.toWidthRatio.
     */
    public float getWidth2()
    {
        return LauncherUtils.toWidthRatio(this.launcher, widthDp);
    }

    public float getHeight2()
    {
        return LauncherUtils.toWidthRatio(this.launcher, heightDp);
    }

    public void setWidthDp(int widthDp)
    {
        this.widthDp = widthDp;
    }

    public int getWidthDp()
    {
        return widthDp;
    }

    public void setHeightDp(int heightDp)
    {
        this.heightDp = heightDp;
    }

    public int getHeightDp()
    {
        return heightDp;
    }

    public void applyProperties(ObjectProperties properties)
    {
        getActiveObject().setProperties(properties);
    }

    public float getBaseMargin()
    {
        return LauncherUtils.toWidthRatio(this.launcher, resourceHelper.getDimensionFloat(R.dimen.base_margin));
    }

    /**
     * 레이아웃 변경이 일어나면 원본값으로부터 다시금 레이아웃 변경 사항을 적용한다.
     */
    public void refreshLayout()
    {
        // Order matters: updateGuideRect converts whatever rect3D holds after setupGuideRect3D has
        // run.
        setupGuideRect3D();
        updateGuideRect();
    }

    /**
     * Like refreshLayout, for an element still moving to (x, y): taps are tested where it ends.
     */
    public void refreshLayout(float x, float y)
    {
        // A null result (non-positive size) leaves rect3D unchanged, but guideRect is still
        // rebuilt from it.
        RectF rect = createGuideRect(x, y, getWidth2(), getHeight2());
        if (rect != null)
            rect3D.set(rect);
        updateGuideRect();
    }

    public void setupGuideRect3D()
    {
        float originX = getWorldX();
        float originY = getWorldY();

        // While zoomed the active object is the panel, placed at the root position times
        // zoomRatio, so dividing brings the origin back to the z = 0 plane; for example, panel X
        // 0.6 with zoomRatio 1.5 gives originX 0.4.
        if (zoomed)
        {
            originX *= (1.0f / zoomRatio);
            originY *= (1.0f / zoomRatio);
        }

        RectF rect3D = createGuideRect(originX, originY, getWidth2(), getHeight2());
        DebugLog.debug("REFACT", "[Element.setupGuideRect3D()] DESC=" + getRootObject().name + ", rect3D=" + rect3D, debugLog);

        if (rect3D != null)
            this.rect3D.set(rect3D);
    }

    public float getCenterX()
    {
        return getRect3D().centerX();
    }

    public float getCenterY()
    {
        return getRect3D().centerY();
    }

    /**
     * Builds a rectangle centred on (originX, originY) with Y up, each edge rounded by
     * LauncherUtils.roundForLayout. Before rounding, origin (0.5, 0.2) with width 0.4 and height
     * 0.2 gives left 0.3, top 0.3, right 0.7, bottom 0.1.
     */
    public RectF createGuideRect(float originX, float originY, float width, float height)
    {
        RectF rect = null;

        if (width <= 0 || height <= 0)
        {
            // A non-positive width or height only prints a stack trace; the method returns null
            // and callers keep their previous rect3D.
            try
            {
                throw new DataFormatException("Invalid element size. Did you set width & height?");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            float left = LauncherUtils.roundForLayout(originX - width / 2);
            float top = LauncherUtils.roundForLayout(originY + height / 2);
            float right = LauncherUtils.roundForLayout(originX + width / 2);
            float bottom = LauncherUtils.roundForLayout(originY - height / 2);

            rect = new RectF(left, top, right, bottom);
        }

        return rect;
    }

    public RectF getRect3D()
    {
        // While zoomed the rectangle is rebuilt from the panel's current position on each call;
        // otherwise the value from the last layout refresh is returned.
        if (zoomed)
            setupGuideRect3D();
        return rect3D;
    }

    public void updateGuideRect()
    {
        RectF rect3D = getRect3D();

        // Each world edge becomes a rounded integer screen coordinate through the center-based
        // LauncherUtils helpers, the X helper for left and right and the Y helper for top and
        // bottom.
        int left = LauncherUtils.fractionToCenterXRounded(launcher, rect3D.left);
        int top = LauncherUtils.fractionToCenterYRounded(launcher, rect3D.top);
        int right = LauncherUtils.fractionToCenterXRounded(launcher, rect3D.right);
        int bottom = LauncherUtils.fractionToCenterYRounded(launcher, rect3D.bottom);

        guideRect.set(left, top, right, bottom);
    }

    public Rect getGuideRect()
    {
        if (zoomed)
            updateGuideRect();
        return guideRect;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public int getLeft()
    {
        return getGuideRect().left;
    }

    public float getLeftF()
    {
        return getRect3D().left;
    }

    public int getRight()
    {
        return getGuideRect().right;
    }

    public float getRightF()
    {
        return getRect3D().right;
    }

    public int getTop()
    {
        return getGuideRect().top;
    }

    public float getTopF()
    {
        return getRect3D().top;
    }

    public int getBottom()
    {
        return getGuideRect().bottom;
    }

    public float getBottomF()
    {
        return getRect3D().bottom;
    }

    /**
     * Same conversion as updateGuideRect, applied to the active object's centre X.
     */
    public int getScreenX()
    {
        float x = getActiveObject().getPosition(0);
        return LauncherUtils.fractionToCenterXRounded(launcher, x);
    }

    public int getScreenY()
    {
        float y = getActiveObject().getPosition(1);
        return LauncherUtils.fractionToCenterYRounded(launcher, y);
    }

    public void setWorkspace(Workspace workspace)
    {
        this.workspace = workspace;
    }

    public int getWorkspaceIndex()
    {
        // The index is the workspace's position as found by the element locator, while
        // getWorkspaceNumber returns the workspace's own id; both give NO_VALUE (-1) when there is
        // no workspace.
        return (workspace != null) ? launcher.getElementLocator().indexOfWorkspace(workspace) : NO_VALUE;
    }

    public int getWorkspaceNumber()
    {
        return (workspace != null) ? workspace.getWorkspaceId() : NO_VALUE;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public long getElementId()
    {
        return elementId;
    }

    public void setElementId(long id)
    {
        elementId = id;
    }

    public void refreshZoomRatio()
    {
        updateZoomRatio(false);
    }

    public void updateZoomRatio(boolean force)
    {
        // Static and lazy: without force, the first call that finds zero sets the ratio for every
        // element.
        if (force || zoomRatio == 0.0f)
        {
            zoomRatio = LauncherUtils.worldToScreenRatio(launcher, launcher.getWorld(), 0.0f, zoomPosZ);
        }
    }

    public void zoomIn()
    {
        DebugLog.debug("REFACT", "[Element.zoomIn()] zoomPos3DZ=" + zoomPosZ + ", zoomRatio=" + zoomRatio, debugLog);

        getActiveObject().getPosition(tmpPos);

        // Front face only (side 1). The panel goes to the zoom plane at the root's X and Y scaled
        // by zoomRatio, so root (0.3, -0.2) with ratio 1.5 gives (0.45, -0.3).
        animationPanel = createAnimationPanel(1, false);

        animationPanel.setPosition(tmpPos[0] * zoomRatio, tmpPos[1] * zoomRatio, zoomPosZ);
        // Show the zoomed panel
        animationPanel.setVisible(true);

        // The panel is attached directly to the world rather than to the root's parent, and the
        // root is hidden so only the panel shows.
        animationPanel.attachTo(launcher.getWorld());

        // Hide the target object
        getRootObject().setVisible(false);

        zoomed = true;
    }

    public void zoomOut()
    {
        // Does nothing unless zoomIn ran and the panel still exists. The reverse mapping divides
        // by zoomRatio and sets the root back to z = 0, so (0.45, -0.3) with ratio 1.5 returns to
        // (0.3, -0.2).
        if (zoomed && animationPanel != null)
        {
            animationPanel.getPosition(tmpPos);
            getRootObject().setPosition(tmpPos[0] / zoomRatio, tmpPos[1] / zoomRatio, 0.0f);
            // Show it only on zoom out
            getRootObject().setVisible(true);

            // Hide the panel
            animationPanel.setVisible(false);

            animationPanel.detachFrom(animationPanel.getScene());
            // Clearing the reference makes getActiveObject return the root again.
            animationPanel = null;

            zoomed = false;
        }
    }

    public void moveOnZoomAbsolutely(float x, float y)
    {
        // Only makes sure baseScale is ready; x and y are used unscaled as world coordinates on
        // the zoom plane.
        if (baseScale == 0.0f)
            refreshScale();

        float locX = x;
        float locY = y;

        DebugLog.debug("REFACT", "[Element.moveOnZoomAbsolutely()] x="+x+", y="+y+", locX="+locX+", locY="+locY, debugLog);

        locateAbsolutely2(locX, locY, zoomPosZ);
    }

    public void moveOnZoom(float x, float y)
    {
        if (baseScale == 0.0f)
            refreshScale();

        // Converts screen-unit deltas into world deltas: with baseScale 0.002, a 50-unit drag
        // moves the active object by 0.1, while Z is pinned to zoomPosZ.
        float locX = x * baseScale;
        float locY = y * baseScale;

        DebugLog.debug("REFACT", "[Element.moveOnZoom()] x="+x+", y="+y+", locX="+locX+", locY="+locY, debugLog);

        locateRelatively2(locX, locY, zoomPosZ);
    }

    /**
     * side is a bit mask: bit 1 requests the front bitmap (createBitmap(0)) and bit 2 the back
     * (createBitmap(1)). preferUp swaps the texture slots: with side 3 and preferUp false, the
     * front goes to slot 0 and the back to slot 1; with true, the other way round. Each bitmap is
     * recycled only when setTexture returns true, and the panel is returned hidden and not
     * attached.
     */
    public BitmapSource createAnimationPanel(int side, boolean preferUp)
    {
        Bitmap bmp01, bmp02;

        bmp01 = bmp02 = null;
        final BitmapSource animPanel = new com.prinedex.tiffany.world.MeshPanel(getWidth2(), getHeight2());
        animPanel.name = "[AnimationPanel(ElementID="+elementId+":)]" + getRootObject().name;
        animPanel.setVisible(false);

        // The provider lets the panel ask this element for bitmaps by view type; prepare() runs
        // before any texture is set.
        animPanel.setBitmapProvider(bitmapProvider);
        animPanel.prepare();

        // set bitmaps based on view type selection (1: 앞면, 2: 뒷면)
        if ((side & 1) != 0)
            bmp01 = createBitmap(0);

        if ((side & 2) != 0)
            bmp02 = createBitmap(1);

        if (bmp01 != null)
        {
            if (preferUp)
            {
                if (animPanel.setTexture(1, bmp01))
                    bmp01.recycle();
            }
            else
            {
                if (animPanel.setTexture(0, bmp01))
                    bmp01.recycle();
            }
        }

        if (bmp02 != null)
        {
            if (preferUp)
            {
                if (animPanel.setTexture(0, bmp02))
                    bmp02.recycle();
            }
            else
            {
                if (animPanel.setTexture(1, bmp02))
                    bmp02.recycle();
            }
        }

        return animPanel;
    }

    public boolean isZoomed()
    {
        return zoomed;
    }

    public void locateRelatively2(float x, float y, float z)
    {
        SceneNode object = getActiveObject();

        float[] position = new float[3];
        object.getPosition(position);

        // X and Y are added to the current position while Z replaces it; the write is made while
        // holding the node's monitor.
        synchronized (object)
        {
            object.setPosition(position[0] + x, position[1] + y, z);
        }

        DebugLog.debug("REFACT", "[locateRelatively()]" + String.format("move() x=%f y=%f z=%f",
                position[0] + x, position[1] + y, z), debugLog);
    }

    public void locateAbsolutely2(float x, float y, float z)
    {
        SceneNode object = getActiveObject();
        synchronized (object)
        {
            object.setPosition(x, y, z);
        }

        DebugLog.debug("REFACT", "[locateAbsolutely()]" + String.format("move() x=%f y=%f z=%f",
                x, y, z), debugLog);
    }

    public void setRotation(int axis, float angle, float x, float y, float z)
    {
        SceneNode activeObject = getActiveObject();
        activeObject.setRotation(angle, x, y, z);
    }

    public boolean onTouchEvent3(MotionEvent event)
    {
        return onTouchEvent2(event, getActiveObject());
    }

    /**
     * This method handle the touch event.
     */
    public boolean onTouchEvent2(MotionEvent event, SceneNode rootTarget)
    {
        DebugLog.debug(TAG, "Element::onTouchEvent() ======================== ", debugLog);

        // Events go to the scene of the active object, so the panel's scene is used while a panel
        // exists; with no scene or no target nothing happens.
        final ReginaScene tmpScene = getActiveObject().getScene();

        if (tmpScene != null && rootTarget != null)
        {
            // 대상 객체 또는 그 부모가 처리 가능한 경우에만 이벤트를 전달한다.
            boolean canHandleTouch = canHandleTouch(rootTarget) || canHandleTouch(rootTarget.getParent());

            if (canHandleTouch)
            {
                DebugLog.debug(TAG, "Element::onTouchEvent() action="+LauncherUtils.actionName(event.getAction()), verbose);

                // Masking removes the pointer-index bits so that multi-touch actions compare by
                // action type.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    // A cancelled gesture is not dispatched; it runs the same restore as
                    // cancelDetach: zoom out, return to the detach source, then refresh the
                    // layout.
                    case MotionEvent.ACTION_CANCEL:
                        // restore detach source when this event triggered
                        if (isZoomed())
                            zoomOut();

                        detachFromSource();

                        refreshLayout();
                        break;
                    default:
                        tmpScene.dispatchTouchEvent(event);
                }
            }
            else
                DebugLog.debug(TAG, "Element::onTouchEvent() action="+LauncherUtils.actionName(event.getAction())+" not consumed : " + rootTarget, verbose);
        }

        // Returns false in every case, whether the event was dispatched, handled as a cancel, or
        // ignored.
        return false;
    }

    public String getItemTypeName()
    {
        String itemTypeName = "";

        // Unknown codes produce "Not Defined Value:" plus the number, so 7 gives "Not Defined
        // Value:7".
        switch (itemType)
        {
            case 0:
                itemTypeName = "ITEM_TYPE_APPLICATION";
                break;
            case 1:
                itemTypeName = "ITEM_TYPE_SHORTCUT";
                break;
            case 2:
                itemTypeName = "ITEM_TYPE_USER_FOLDER";
                break;
            case 3:
                itemTypeName = "ITEM_TYPE_LIVE_FOLDER";
                break;
            case 4:
                itemTypeName = "ITEM_TYPE_APPWIDGET";
                break;
            case 1000:
                itemTypeName = "ITEM_TYPE_ANDROID_WIDGET_CLOCK";
                break;
            case 1001:
                itemTypeName = "ITEM_TYPE_ANDROID_WIDGET_SEARCH";
                break;
            case 1002:
                itemTypeName = "ITEM_TYPE_ANDROID_WIDGET_PHOTO_FRAME";
                break;
            case 2000:
                itemTypeName = "ITEM_TYPE_REGINA_WIDGET_WEATHER_CLOCK";
                break;
            case 2001:
                itemTypeName = "ITEM_TYPE_REGINA_WIDGET_APPOINTMENT";
                break;
            case 2002:
                itemTypeName = "ITEM_TYPE_REGINA_WIDGET_TASKS";
                break;
            case 2003:
                itemTypeName = "ITEM_TYPE_REGINA_WIDGET_APP_MANAGER";
                break;
            case 2004:
                itemTypeName = "ITEM_TYPE_REGINA_WIDGET_MISSED_NOTI";
                break;
            default:
                itemTypeName = "Not Defined Value:" + String.valueOf(itemType);
                break;
        }

        return itemTypeName;
    }

    public int getViewType()
    {
        return 0;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int type)
    {
        itemType = type;
    }

    public void setSequence(int sequence)
    {
        mSequence = sequence;
    }

    public int getSequence()
    {
        return mSequence;
    }

    public SceneNode getActiveObject()
    {
        // When the animation panel exists it stands in for the root for every position, scale,
        // visibility and touch call made through this method.
        return (animationPanel == null) ? getRootObject() : animationPanel;
    }

    public boolean isAnimating()
    {
        // True while a panel is active, and also true when the root node itself is a BitmapSource.
        return getActiveObject() instanceof BitmapSource;
    }

    /**
     * Takes the panel out of its container and drops the reference. The root keeps its visibility.
     */
    public void clearAnimPanel()
    {
        // Needs an existing panel; it is detached from its parent container, where attachAnimPanel
        // put it.
        animationPanel.detachFrom(animationPanel.getParent());
        animationPanel = null;
    }

    /**
     * 애니메이션 패널을 제거하고 원래 객체로 되돌린다.
     */
    public BaseElement restoreFromAnim(boolean actualVisible)
    {
        final SceneNode rootObj = getRootObject();

        // Skips the swap when there is no panel or when the panel is the root itself.
        if (animationPanel != null && animationPanel != rootObj)
        {
            rootObj.setVisible(actualVisible);

            // Only a visible root takes over the panel's position; a hidden root keeps its old
            // position.
            if (actualVisible)
                rootObj.setPosition(animationPanel.getPosition(0), animationPanel.getPosition(1), animationPanel.getPosition(2));

            DebugLog.debug(TAG, "parent for mAnimationPanel : " + animationPanel
                    + " parent:" + animationPanel.getParent(), debugLog);

            animationPanel.detachFrom(animationPanel.getScene());
            animationPanel = null;

            DebugLog.info(TAG, "Switched to element object", debugLog);
        }

        return this;
    }

    /**
     * 원래 객체를 숨기고 애니메이션 패널로 대체한다.
     */
    public BaseElement attachAnimPanel(boolean clearChild)
    {
        final float[] floatArray = new float[3];
        getRootObject().getPosition(floatArray);

        // Both faces (side 3); clearChild is passed as preferUp, so true swaps which face goes to
        // texture slot 0. The panel starts at the root's position.
        animationPanel = createAnimationPanel(3, clearChild);
        animationPanel.setPosition(floatArray[0], floatArray[1], floatArray[2]);

        final Container activeParent = getRootObject().getParent();

        // The panel goes where the root sits: into a parent that accepts children, otherwise into
        // a Workspace parent's element holder, or into the root's scene when there is no parent. A
        // parent that is neither leaves the panel unattached.
        if (activeParent != null)
        {
            if (activeParent.acceptsChildren())
            {
                animationPanel.attachTo(activeParent);
            }
            else if (activeParent instanceof Workspace)
            {
                final Container tenebrionidae = ((Workspace) activeParent).getElementHolder();
                animationPanel.attachTo(tenebrionidae);
            }
        }
        else
        {
            animationPanel.attachTo(getRootObject().getScene());
        }

        animationPanel.setVisible(true);

        // Hide the root object
        getRootObject().setVisible(false);

        return this;
    }

    public void beginEdit()
    {
        paused = true;
        onBeginEdit();
    }

    public void endEdit()
    {
        paused = false;
        // The launcher's locale is applied before the subclass hook onEndEdit runs.
        launcher.applyLocale();
        onEndEdit();
    }

    public boolean isEditing()
    {
        return paused;
    }
}
