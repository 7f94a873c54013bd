/*
 * Shows a live camera preview in a GLSurfaceView and runs native SenseTime face, body and
 * attribute detection on each frame, along with beauty, makeup, filter and sticker effects. Camera
 * frames arrive as NV21 byte arrays in a preview callback, are copied under a lock, and trigger a
 * render. onDrawFrame copies that data again, runs detection under engineLock, passes the camera
 * texture through each enabled effect, draws it, and reports detection results, brightness,
 * attribute text and the final texture to the listener. Detector creation, model loading and
 * sticker changes run on a separate handler thread, while effect instances and textures are
 * created and destroyed on the GL thread through queueEvent. onPause tears down the GL-side
 * resources and onResume recreates them; release also stops the model thread and destroys the
 * detectors, and returns at once after its first run.
 */
package com.zenvora.hepi.thirdparty.sensetime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileMakeupNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STFaceAttribute;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileBodyInfo;
import com.sensetime.stmobile.model.STMobileFaceInfo;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STStickerInputParams;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.nativeapi.body_move_detect.YXBodyMoveDetect;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;
import com.zenvora.hepi.nativeapi.body_move_detect.YXPoint;
import com.zenvora.hepi.nativeapi.body_move_detect.YXRect;
import com.zenvora.hepi.thirdparty.sensetime.utils.CameraHelper;
import com.zenvora.hepi.thirdparty.sensetime.utils.LicenseChecker;
import com.zenvora.hepi.thirdparty.sensetime.utils.SenseTimeInitializer;
import com.zenvora.hepi.thirdparty.sensetime.utils.TextureGenerator;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.camera.CameraDevice;
import com.zenvora.hepi.camera.CameraManager;
import com.zenvora.hepi.camera.VideoCaptureFormat;
import com.zenvora.hepi.agora.VideoCaptureFrame;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The class is its own GLSurfaceView renderer, so onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame run on the GL thread. Any other work that needs the GL context is posted to that
 * thread with queueEvent.
 */
public class SensetimeCameraRender extends BaseCameraRender implements GLSurfaceView.Renderer {

    /**
     * Cleared by release. initFaceAttribute, initSticker, detector creation and addSubModel read
     * assets or create instances from it.
     */
    private Context context;

    /**
     * -1 marks the preview size as unknown until setUpCamera stores the size the camera reports.
     * The renderer buffers and every effect texture use it with height as the first dimension.
     */
    private int previewHeight = -1; //相机预览的高
    private int previewWidth = -1;
    /**
     * The surface size stays -1 until the first onSurfaceChanged. onResume opens the camera only
     * when both values are set, and openCamera passes them to CameraManager.open.
     */
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    /*----------texture----------*/
    private SurfaceTexture surfaceTexture;

    /**
     * This is the OES texture the SurfaceTexture writes camera images into. -1 means there is
     * none, so setUpCamera creates one, and releaseCameraTexture deletes it and resets the id to
     * -1.
     */
    protected int cameraTextureId = -1;  //摄像头图像
    private FrameRenderer renderer; //渲染器

    /**
     * Each effect pass has a one-element texture-name array. null means the texture does not exist
     * yet, so onDrawFrame allocates it lazily at preview size. releaseTextures deletes and nulls
     * these arrays so they are rebuilt after a size change or a pause.
     */
    private int[] beautifyTexture;
    private boolean beautifyEnabled = true; //美颜开关

    private int[] filterTexture;
    private boolean filterEnabled = false;  //滤镜开关

    private boolean makeupEnabled = true; //美妆开关

    private int[] filterOutTexture;

    private int[] stickerTexture;
    /*-----------end -------------*/

    /*---------- 美颜 -------*/
    private STBeautifyNative beautifyNative = new STBeautifyNative();
    /**
     * This is the output slot for beautifyNative.processTexture. When beautify succeeds,
     * onDrawFrame continues with this object in place of the rotated detection result.
     */
    private STHumanAction humanAction = new STHumanAction();
    /**
     * Caches the values last sent to beautifyNative.setParam, indexed by native parameter.
     * initBeauty overwrites every entry with NaN. Because NaN compares unequal to every float, the
     * first value for each index always reaches the new native instance.
     */
    private float beautyParams[] = new float[]{0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f,
            0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f, //前13项为美颜参数
            0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};
    /*--------end--------*/

    /*----------- 滤镜 -------*/
    private STMobileStreamFilterNative filterNative = new STMobileStreamFilterNative();
    /*-----------end ------*/

    /*--------美妆----------*/
    private STMobileMakeupNative makeupNative = new STMobileMakeupNative();
    /*-----生命周期---------*/
    private volatile boolean paused = false;
    /**
     * Once set, release returns at once and onPause and onDrawFrame skip their work. It is only
     * ever set to true, so a released renderer does not start again.
     */
    private volatile boolean released = false;

    /*---------- 美颜,滤镜 json文件中获取 ------*/
    private BeautyBean beautyBean;


    /**
     * the text of the attribute result
     */
    private String attributeText;
    /***************************sticker begin*****************************/
    private static final int MESSAGE_ADD_SUB_MODEL = 1001;           // 加载model
    /**
     * These are the codes for messages handled on modelThread. handleMessage drops any of them
     * that arrive while paused.
     */
    private static final int MESSAGE_HUMAN_ACTION_INIT_RESULT = 1000;// 加载human action model
    private static final int MESSAGE_CHANGE_STICKER = 1003;          // 添加贴纸
    private static final int MESSAGE_REMOVE_STICKER = 1004;          // 去除贴纸
    private static final int MESSAGE_REMOVE_ALL_STICKER = 1005;      // 去除所有贴纸

    /**
     * This background thread creates the human action detector, loads sub models and applies
     * sticker changes. It handles one message at a time, in the order they were sent.
     */
    private HandlerThread modelThread;
    private Handler modelHandler;

    private STMobileStickerNative stickerNative;
    /**
     * The handler gets its callback only after sticker creation succeeds, and onPause detaches it.
     */
    private StickerEventHandler stickerListener;

    /**
     * pendingSticker is the name stored by a change request with arg1 0, and currentSticker is the
     * last name passed to changeSticker. When a face appears and the two differ, onDrawFrame
     * applies pendingSticker again.
     */
    private String pendingSticker; //等待中的贴纸名称
    private String currentSticker; //当前选择的贴纸名称

    private int neededInputParams; //贴纸所需要输入的参数
    /**
     * This bit mask of detection triggers is passed to humanActionDetect and starts at 1. It gains
     * the trigger actions of applied stickers and the gesture bits from updateTriggerFlags.
     * setBodyTriggerEnabled sets or clears bit 0x8000000.
     */
    private long triggerFlags = 1L;
    /***************************sticker end*****************************/

    //亮度检测开关
    private volatile boolean lightDetectEnabled;

    /*-----------人脸检测------------*/
    private ReentrantLock engineLock = new ReentrantLock();
    /**
     * engineLock, declared just above, guards this detector. Creation, sub-model loading,
     * detection and destruction each take the lock, so release cannot destroy the detector in the
     * middle of a detection in onDrawFrame.
     */
    private STMobileHumanActionNative humanActionNative = new STMobileHumanActionNative();
    /**
     * Configuration passed to createInstanceFromAssetFile when the detector is built from the
     * asset model.
     */
    private int humanActionConfig = 131152;

    /**
     * The model thread sets this once the detector is created with result 0. Until then,
     * onDrawFrame skips detection and every effect, and sticker change messages are ignored.
     */
    private volatile boolean modelReady = false; //人脸检测模型是否加载完成
    private CameraHelper cameraHelper = null;

    /*******摄像头相关*******/
    private VideoCaptureFormat cameraInfo;

    /*-------------表情,属性检测------------*/
    private boolean expressionEnabled = false; //是否开启了表情检测 默认没有开启
    private boolean attributeEnabled = false; //是否开启了属性检测

    /**
     * Counts detected frames while attribute detection is on. Detection runs when the count
     * reaches 20, and the count then restarts at 0.
     */
    private int frameCounter = 0;

    /*------------属性检测----------*/
    private STMobileFaceAttributeNative faceAttributeNative = new STMobileFaceAttributeNative();
    /**
     * Reused between attribute detections, and reallocated only when the number of detected faces
     * changes.
     */
    private STFaceAttribute[] faceAttributes;

    /**
     * Created once, when the camera is open and its format is known. Each frame then updates it
     * with the output texture and the current time before it goes to the listener.
     */
    private VideoCaptureFrame renderFrame;// 回调给外部的画面数据

    /**
     * getTransformMatrix fills this each frame, and adjustTextureMatrix then mirrors it in place
     * before it is handed out with renderFrame.
     */
    private float textureMatrix[] = new float[16];// 相机纹理的变换矩阵
    private YXBodyMoveDetect bodyMoveDetect;

    /**
     * Guards cameraFrameData, which the camera frame callback writes and onDrawFrame copies into
     * nv21Copy. Detection therefore reads a frame that is not being overwritten.
     */
    private Object dataLock = new Object();
    private byte[] nv21Copy = null;
    /*----------帧数据--------*/
    private byte[] cameraFrameData; //相机原始预览帧数据(nv21)
    /**
     * The expected NV21 size is width*height*3/2. A 1280x720 preview gives 921600 luma bytes plus
     * 460800 chroma bytes, 1382400 in all. Frames of any other length are not detected.
     */
    private int frameSize = -1;
    /**
     * Holds the per-expression results from getExpression, possibly extended with face move
     * results. It is null whenever expression detection is off.
     */
    private boolean[] expressionFlags;

    /*-----------表情,属性检测------------*/
    //面部106 个点坐标
    private YXPoint[] points106;
    //脸部矩形框
    private YXRect faceRect;
    //脸部
    private YXFace106Point face106Point;
    //身体关键点
    private BodyKeyPointBean[] bodyKeyPoints;
    //脸部信息
    private STMobileFaceInfo faceInfo;

    /**
     * When this is set together with expressionEnabled, the first face is also passed to the body
     * move detector, and that detector's results are merged into expressionFlags.
     */
    private boolean jianFeiEnabled = false;

    /*------------贴纸---------*/
    private volatile boolean stickerEnabled = false; //是否开启贴纸

    /**
     * Brightness is computed at most once per this many milliseconds. lastBrightnessTime holds the
     * time the last attempt started.
     */
    private int brightnessIntervalMs = 1000; // 间隔1s计算一次亮度
    private long lastBrightnessTime = 0;
    private String filterStyle; //滤镜名称
    /**
     * The style last sent to filterNative. initFilter clears it, so the first filtered frame after
     * a resume applies filterStyle to the new instance.
     */
    private String appliedFilterStyle; //滤镜应用的名称
    private volatile boolean pendingFlag = false;
    /**
     * The mean of the four brightness percentages from the last computation. buildAttributeText
     * adds it to the attribute text when it is not 0.
     */
    private double averageBrightness = 0;
    /**
     * The previous frame's face count, updated only while stickers are on. The sticker pass uses
     * it to spot a face appearing.
     */
    private int lastFaceCount = 0;


    public SensetimeCameraRender(Context context) {
        this(context, null);
    }

    /**
     * Engine setup runs from the constructor, so the context must already provide assets. The face
     * attribute model is loaded here, before any surface exists.
     */
    public SensetimeCameraRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initEngine();
    }

    //开启表情检测
    public void setExpressionEnabled(boolean enabled) {
        expressionEnabled = enabled;
    }

    //开启健妃
    public void setJianFeiEnabled(boolean jianFeiEnable) {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "setEnableJianFeiLibrary - enable: " + jianFeiEnable);
        this.jianFeiEnabled = jianFeiEnable;
    }

    //开启属性检测
    public void setAttributeEnabled(boolean attributeEnabled) {
        this.attributeEnabled = attributeEnabled;
    }


    /**
     * 开启滤镜
     * @param enabled
     */
    private void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
    }

    /**
     * 释放系统资源
     */
    public void release() {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "release mIsReleased =" + released);
        if (this.released) {
            return;
        }
        // onPause runs first, while released is still false, so it is not skipped and it queues
        // the GL cleanup. released is set afterwards, so later calls return early.
        onPause();

        this.released = true;
        // With the context cleared, addSubModel skips any model load it is still asked to do.
        this.context = null;

        // The lock is held while the model thread is stopped and the detector destroyed. A
        // detection in onDrawFrame either finishes first, or takes the lock afterwards, sees
        // released and returns.
        this.engineLock.lock();

        if (this.modelHandler != null) {
            // Pending model and sticker messages are dropped before the looper is told to quit.
            this.modelHandler.removeCallbacksAndMessages(null);
        }
        if (this.modelThread != null) {
            this.modelThread.quit();
        }
        try {
            this.humanActionNative.destroyInstance();
        } finally {
            this.engineLock.unlock();
        }
         this.faceAttributeNative.destroyInstance();

        // The renderer holds GL objects, so it is destroyed on the GL thread. This runs after the
        // cleanup runnable that onPause queued earlier.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                SensetimeCameraRender.this.renderer.destroy();
            }
        });


        if (bodyMoveDetect != null) {
            bodyMoveDetect.unInit();
        }

        // Turning these options off stops later frames from reaching the body move detector
        // released above or the attribute instance destroyed above.
        jianFeiEnabled = false;
        attributeEnabled = false;
        expressionEnabled = false;

        faceInfo = null;

        averageBrightness = 0;
    }

    /**
     * Deletes the effect output textures and nulls their arrays, so onDrawFrame creates them again
     * at the current preview size. GLES calls need the GL thread, and this is only called from
     * runnables posted with queueEvent.
     */
    private void releaseTextures() {
        if (beautifyTexture != null) {
            GLES20.glDeleteTextures(1, beautifyTexture, 0);
            beautifyTexture = null;
        }
        if (filterTexture != null) {
            GLES20.glDeleteTextures(1, filterTexture, 0);
            filterTexture = null;
        }
        if (this.stickerTexture != null) {
            GLES20.glDeleteTextures(1, stickerTexture, 0);
            stickerTexture = null;
        }
        if (this.filterOutTexture != null) {
            GLES20.glDeleteTextures(1, filterOutTexture, 0);
            filterOutTexture = null;
        }
    }

    /**
     * Derives the rotation passed to humanActionDetect from the helper's orientation code. Bit 2
     * is flipped when CameraManager's cached value is 270 and the code is odd, or when it is 90
     * and the code is even; this swaps 0 with 2 and 1 with 3. For example, a cached 270 with
     * orientation 1 gives 1 ^ 2 = 3, while a cached 270 with orientation 2 keeps 2.
     */
    private int computeRotation() {
        int result = cameraHelper.getOrientation();
        if (CameraManager.getInstance().getCachedValue() == 270 && (result & 1) == 1 ||
                CameraManager.getInstance().getCachedValue() == 90 && (result & 1) == 0) {
            result ^= 2;
        }
        return result;
    }


    /**
     * The model handler must exist before requestHumanActionInit, which does nothing when the
     * handler is null. setEGLContextClientVersion has to come before setRenderer, as GLSurfaceView
     * requires. The dirty render mode means a frame is drawn only when the camera callback calls
     * requestRender.
     */
    private void initEngine() {
        // A failed license check is only logged, and setup continues.
        if (!LicenseChecker.checkLicense(this.context)) {
            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "请检查License授权！");
        }
        initModelHandler();
        requestHumanActionInit();

        //init attribute
        initFaceAttribute();

        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer = new FrameRenderer();

        this.cameraHelper = new CameraHelper(AppContext.getInstance().getContext());
    }

    /**
     * Runs on the GL thread from onResume, after the pause cleanup has destroyed the previous
     * instances. The beauty list from beautyBean is applied in order, with the list position used
     * as the type for setBeautyValue. Only the first eight entries therefore have an effect, and
     * each entry must be an Integer.
     */
    private void initBeauty() {
        int ret = beautifyNative.createInstance();
        // Resetting the cache to NaN makes setBeautyParam send every later value to the new native
        // instance.
        Arrays.fill(beautyParams, Float.NaN);
        makeupNative.createInstance();
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), String.format("the result is for initBeautify %d", ret));

        // Saved values are applied only when the native instance was created with result 0 and a
        // beauty list exists.
        if (ret == 0 && beautyBean != null && beautyBean.getmBeautyInfo() != null) {
            //美颜类存在 同时美颜类下面的map不为空
            for (int i = 0; i < beautyBean.getmBeautyInfo().size(); i++) {
                setBeautyValue(i, (double) ((Integer) beautyBean.getmBeautyInfo().get(i)).intValue());
            }
        }
    }

    /**
     * Runs synchronously from the constructor, and the result is only logged. detectAttributes
     * uses this instance every twentieth detected frame while attribute detection is on.
     */
    private void initFaceAttribute() {
        final AssetManager assetManager = this.context.getAssets();
        int result = faceAttributeNative.createInstanceFromAssetFile("M_SenseME_Attribute_1.0.1.model", assetManager);
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), String.format("face attribute create instance result: %d", result));
    }

    /**
     * Recreates the filter instance on the GL thread during resume. It reselects the style from
     * beautyBean, which also decides filterEnabled, and sets native parameter 0 to the 0.65
     * strength.
     */
    private void initFilter() {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "filter create instance result: " + filterNative.createInstance());
        // Cleared so the next filtered frame sends the style to the new instance, even when
        // filterStyle is unchanged.
        appliedFilterStyle = null;
        if (beautyBean != null) {
            setFilterStyle(beautyBean.getmSelectFilter());
        }
        filterNative.setParam(0, filterStrength);
    }

    private float filterStrength = 0.65f;

    /**
     * 相机初始化
     */
    private void openCamera() {
        // The camera is closed first and then opened at the current surface size. On success, the
        // reported preview size and format go to setUpCamera; on failure, only a toast is shown.
        CameraManager.getInstance().close();
        CameraManager.getInstance().open( surfaceWidth, surfaceHeight, new CameraManager.CameraCallback() {
            @Override
            public void onOpened( int previewWidth, int previewHeight, VideoCaptureFormat videoCaptureFormat) {
                cameraInfo = videoCaptureFormat;
                setUpCamera(previewWidth, previewHeight);
            }

            @Override
            public void onError() {
                ToastUtils.show("相机打开失败，请退出重试");
            }
        });
    }

    /**
     * 开启线程
     */
    private void initModelHandler() {
        // Because messages run one at a time in the order they were sent, a sticker change sent
        // after the detector init message runs after the init has finished.
        this.modelThread = new HandlerThread("SubModelManagerThread");
        this.modelThread.start();
        this.modelHandler = new Handler(this.modelThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Every message is dropped while paused. onResume sends the selected sticker
                // again.
                if (SensetimeCameraRender.this.paused) return;
                LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "initHandler - msg: " + msg.what);
                switch (msg.what) {
                    case MESSAGE_ADD_SUB_MODEL:
                        String modelName = (String) msg.obj;
                        if (modelName != null) {
                            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "addModel - modelName: " + modelName);
                            addSubModel(modelName);
                        }
                        break;
                    case MESSAGE_HUMAN_ACTION_INIT_RESULT:
                        // The detector is created under engineLock so onDrawFrame and release
                        // cannot use it while it is being built.
                        engineLock.lock();
                        try {
                            int ret = humanActionNative.createInstanceFromAssetFile(SenseTimeInitializer.getModelName(), humanActionConfig, SensetimeCameraRender.this.context.getAssets());
                            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), String.format("the result for createInstance for human_action is %d", ret));
                            if (ret == 0) { //人脸检测器初始化 标识从false转为true
                                modelReady = true;
                            }
                        } finally {
                            engineLock.unlock();
                        }
                        break;
                    case MESSAGE_CHANGE_STICKER:
                        // msg.obj 就是要显示的贴纸名称
                        String sticker = (String) msg.obj;

                        // Locking on the renderer uses the same monitor as the synchronized
                        // onDrawFrame, so the sticker instance cannot change in the middle of a
                        // frame.
                        synchronized (SensetimeCameraRender.this) {
                        // An empty name or a detector that is not ready ends the request here.
                        // stickerNative is created lazily the first time a sticker is applied.
                        if (!TextUtils.isEmpty(sticker) && modelReady) {
                            if (stickerNative == null) {
                                initSticker();
                            }
                            // arg1 0 also stores the name as pendingSticker, which onDrawFrame
                            // applies again when a face appears.
                            if (msg.arg1 == 0) {
                                pendingSticker = sticker;
                            }

                            //获取当前选择的贴纸名称
                            currentSticker = sticker;

                            int result = stickerNative.changeSticker(currentSticker);
                            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), String.format("change sticker result: %d", result));

                            // The sticker's needed inputs are recorded, and its trigger actions
                            // are ORed into triggerFlags so detection reports the events the
                            // sticker reacts to. Bits are only added here.
                            neededInputParams = stickerNative.getNeededInputParams();
                            triggerFlags |= stickerNative.getTriggerAction();
                            stickerEnabled = true;
                        }
                        }
                        break;
                    case MESSAGE_REMOVE_STICKER:
                        // Clearing stickerEnabled makes onDrawFrame skip the sticker pass. The
                        // native sticker instance stays loaded.
                        stickerEnabled = false;
                        synchronized (SensetimeCameraRender.this) {
                        if (stickerNative != null) {
                            long trigger = stickerNative.getTriggerAction();

                            trigger = stickerEnabled ? trigger : 0;
                            SensetimeCameraRender.this.triggerFlags |= trigger;
                        }
                        }
                        break;
                    case MESSAGE_REMOVE_ALL_STICKER:
                        synchronized (SensetimeCameraRender.this) {
                        if (stickerNative != null) {
                            // Removes the native stickers but leaves stickerEnabled as it is. The
                            // trigger actions reported afterwards are merged into triggerFlags.
                            stickerNative.removeAllStickers();
                            long trigger = stickerNative.getTriggerAction();
                            triggerFlags |= trigger;
                        }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化 人脸检测数据
     */
    private void requestHumanActionInit() {
        //人脸检测类的初始化放到模型线程中
        if (this.modelHandler != null) {
            // Removing any pending init message first leaves at most one queued.
            this.modelHandler.removeMessages(MESSAGE_HUMAN_ACTION_INIT_RESULT);
            this.modelHandler.sendEmptyMessage(MESSAGE_HUMAN_ACTION_INIT_RESULT);
        }
    }

    /**
     * 初始化贴纸
     */
    private void initSticker() {
        // Called from the model thread and from onDrawFrame, both while holding the renderer
        // monitor. The package listener is attached only when createInstance returns 0. When the
        // package named "bomb" finishes, the bean's selected prop is requested again with first
        // set to 0.
        this.stickerNative = new STMobileStickerNative();
        int result = this.stickerNative.createInstance(context);
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "stickers create instance result: " + result);
        if (result == 0) {
            this.stickerListener = new StickerEventHandler();
            this.stickerListener.setCallback(new StickerEventHandler.PackageListener() {
                @Override
                public void notifyPackageFinished(String packageId) {
                    if (!TextUtils.isEmpty(packageId) && "bomb".equals(packageId)) {
                        if (beautyBean != null && !TextUtils.isEmpty(beautyBean.getSelectProp())) {
                            changeSticker(true, beautyBean.getSelectProp(), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加人脸模型
     *
     * @param modelName
     */
    private void addSubModel(String modelName) {
        // Runs on the model thread. The load is skipped once release has cleared the context, and
        // the result is only logged.
        this.engineLock.lock();
        try {
            if (this.context != null) {
                LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "name: " + modelName + " add sub model result: "
                        + humanActionNative.addSubModelFromAssetFile(modelName, this.context.getAssets()));
            }
        } finally {
            this.engineLock.unlock();
        }
    }

    private RenderControl attributeListener;
    private volatile boolean hasListener = false;


    /**
     * 去除所有的贴纸
     */
    public void removeAllStickers() {
        // Any pending remove-all request is replaced by this one, and the work runs on the model
        // thread.
        if (this.modelHandler != null) {
            this.modelHandler.removeMessages(MESSAGE_REMOVE_ALL_STICKER);
            Message message = this.modelHandler.obtainMessage(MESSAGE_REMOVE_ALL_STICKER);
            this.modelHandler.sendMessage(message);
        }
    }

    /**
     * 开始属性检测
     */
    public void startAttributeListener() {
        if (this.hasListener && attributeListener != null) {
            attributeListener.start();
            // 调用后不会正常返回
            throw null;
        }
    }

    /**
     * 结束属性检测
     */
    public void stopAttributeListener() {
        if (this.hasListener && attributeListener != null) {
            attributeListener.stop();
            // 调用后不会正常返回
            throw null;
        }
    }

    /**
     * 通知属性检测监听
     */
    public void notifyListenerEvent(int what, int width, int height) {
        if (hasListener && attributeListener != null) {
            attributeListener.resize(what, width, height);
            // 调用后不会正常返回
            throw null;
        }
    }

    /**
     * 开启身体检测
     *
     * @param enabled
     */
    public void setBodyTriggerEnabled(boolean enabled) {
        // Bit 0x8000000 of triggerFlags is set or cleared directly. Enabling also queues the
        // upper-body model load; disabling leaves an already loaded model in place.
        if (enabled) {
            triggerFlags |= 0x8000000L;
            addEmBodyModel();
        } else {
            triggerFlags &= ~0x8000000L;
        }
    }

    /**
     * 加载身体检测模型
     */
    public void addEmBodyModel() {
        // The model is loaded from assets on the model thread, through MESSAGE_ADD_SUB_MODEL and
        // then addSubModel.
        String modelName = "M_SenseME_EmBody_Upper_17_1.0.2.model";

        if (this.modelHandler != null && !TextUtils.isEmpty(modelName)) {
            Message message = this.modelHandler.obtainMessage(MESSAGE_ADD_SUB_MODEL);
            message.obj = modelName;
            this.modelHandler.sendMessage(message);
        }
    }

    /**
     * 设置美颜配置
     */
    public void setBeautyBean(BeautyBean beautyBean) {
        // initBeauty and initFilter read the bean only from onResume, so a bean set now takes
        // effect on the next resume. The sticker reapply paths also read its selected prop.
        this.beautyBean = beautyBean;
    }


    /**
     * 更新手势
     * @param emotionDetectEnabled
     * @param selectGestures
     */
    public void updateTriggerFlags(boolean emotionDetectEnabled, SparseArray<Boolean> selectGestures) {
        // Only active gestures with keys 1, 2 or 5 add bits 2, 4 or 0x20, and other keys are
        // ignored. Nothing is cleared, so a gesture turned off here keeps its bit.
        if (emotionDetectEnabled && selectGestures != null)
            for (int i = 0; i < selectGestures.size(); i++) {
                int key = selectGestures.keyAt(i);
                boolean value = selectGestures.valueAt(i);
                if (value) {
                    switch (key) {
                        case 1:
                            triggerFlags |= 2L;
                            break;
                        case 2:
                            triggerFlags |= 4L;
                            break;
                        case 5:
                            triggerFlags |= 0x20L;
                            break;
                    }
                }
            }
    }

    /**
     * 开启亮度检测
     * @param enabled
     */
    public void setLightDetectEnabled(boolean enabled) {
        this.lightDetectEnabled = enabled;
    }

    /**
     * 设置滤镜
     * @param style
     */
    public void setFilterStyle(String style) {
        // A null or empty name turns the filter pass off, and any other name turns it on.
        // onDrawFrame sends the style to filterNative on the next frame that reaches the filter
        // pass.
        this.filterStyle = style;
        if (TextUtils.isEmpty(style)) {
            setFilterEnabled(false);
        } else {
            setFilterEnabled(true);
        }
    }

    /**
     * 设置美颜效果,value 除以100后作为美颜参数
     */
    public void setBeautyValue(int type, double value) {
        // For example, type 0 with value 65 sends 0.65 to native index 4. Types 0 to 7 map to
        // indices 4, 1, 3, 6, 5, 7, 11 and 12, and any other type is ignored.
        float param = (float) (value / 100.0);
        switch (type) {
            case 0:
                setBeautyParam(4, param);
                break;
            case 1:
                setBeautyParam(1, param);
                break;
            case 2:
                setBeautyParam(3, param);
                break;
            case 3:
                setBeautyParam(6, param);
                break;
            case 4:
                setBeautyParam(5, param);
                break;
            case 5:
                setBeautyParam(7, param);
                break;
            case 6:
                setBeautyParam(11, param);
                break;
            case 7:
                setBeautyParam(12, param);
                break;
            default:
                break;
        }
    }

    /**
     * 资源释放
     */
    @Override
    public void onPause() {

        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onPause  mIsPaused =" + paused + " mIsReleased = " + released);
        // A repeated pause, or a pause after release, returns here, so the cleanup runs once per
        // pause.
        if (this.paused || released) {
            return;
        }

        this.paused = true;

        // Stopping the helper and dropping queued sticker changes happen on the calling thread.
        // The native and texture cleanup is queued to the GL thread, because those objects belong
        // to its context.
        this.cameraHelper.stop();
        if (this.modelHandler != null) {
            this.modelHandler.removeMessages(MESSAGE_CHANGE_STICKER);
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().close();
                releaseCameraTexture();
                LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onPause11  mIsReleased =" + released);
                // release sets released right after queuing this runnable. If released is already
                // set when the runnable runs, the detector destroyed by release is not reset.
                if (!released) {
                    humanActionNative.reset();
                }

                // release beauty STMobileStreamFilter
                beautifyNative.destroyBeautify();
                filterNative.destroyInstance();
                makeupNative.destroyInstance();// 释放美妆资源

                // The renderer monitor keeps a sticker change on the model thread, or a frame in
                // progress, from using the instance while it is destroyed.
                synchronized (SensetimeCameraRender.this) {
                    if (stickerNative != null) {
                        stickerNative.destroyInstance();
                        stickerNative = null;
                    }
                }

                if (stickerListener != null) {
                    stickerListener.setCallback(null);
                    stickerListener = null;
                }

                releaseTextures();

                // 视频相关
                if (surfaceTexture != null) {
                    // setUpCamera creates a new SurfaceTexture when the camera opens again.
                    surfaceTexture.release();
                    surfaceTexture = null;
                }

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onResume  mSurfaceWidth = " + surfaceWidth);

        // paused must be cleared before the queued runnables and the sticker message run, because
        // handleMessage and setUpCamera drop work while paused.
        this.paused = false;

        // The beauty, makeup and filter instances destroyed in onPause are created again on the GL
        // thread, after the queued pause cleanup.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                initBeauty();
                initFilter();
            }
        });

        //切换回来需要重新设置下
        if (beautyBean != null && !TextUtils.isEmpty(beautyBean.getSelectProp())) {
            // The sticker destroyed in onPause is requested again through the model thread, which
            // recreates stickerNative.
            changeSticker(true, beautyBean.getSelectProp(), 0);
        }

        // The camera is reopened here only when a surface size is already known. On a first start,
        // onSurfaceChanged opens it instead.
        if (this.surfaceWidth != -1 && this.surfaceHeight != -1) {
            this.cameraHelper.start();
            openCamera();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onSurfaceChanged width = " + width + " height = " + height + " mIsPaused = " + paused);

        // The same size means there is nothing to reconfigure, so the camera is not reopened.
        if (width == surfaceWidth && height == surfaceHeight) {
            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onSurfaceChanged return  ");
            return;
        }
        cameraHelper.start();
        surfaceHeight = height;
        surfaceWidth = width;
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        // While paused, the new size is stored but the camera stays closed. onResume later opens
        // it at this size.
        if (paused) {
            return;
        }
        openCamera();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onSurfaceCreated " + paused);
        if (paused) {
            return;
        }
        GLES20.glEnable(GLES20.GL_DITHER);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * 相机打开后配置纹理、渲染器和预览回调
     */
    private void setUpCamera(int previewWidth,int previewHeight) {
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "setUpCamera previewWidth= " + previewWidth +
                " previewHeight = " + previewHeight +
                " mIsPaused = " + paused);
        // Called from the camera open callback. It does nothing if a pause arrived while the
        // camera was opening.
        if (paused) {
            return;
        }

        // The camera texture is reused across reopens, and is created again only after
        // releaseCameraTexture has reset it.
        if (this.cameraTextureId == -1) {
            //获取纹理id
            this.cameraTextureId = TextureGenerator.createOesTexture();
        }

        // Each time the camera opens, a new SurfaceTexture is bound to the texture and replaces
        // the old one.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }
        this.surfaceTexture = new SurfaceTexture(this.cameraTextureId);

        // Dropping the old buffer makes the frame callback allocate a new one of the new
        // frameSize.
        this.cameraFrameData = null;

        this.previewHeight = previewHeight;
        this.previewWidth = previewWidth;

        this.frameSize = this.previewHeight * this.previewWidth * 3 / 2;

        // Renderer setup needs the GL thread. Sizes are passed height first, matching the effect
        // textures in onDrawFrame. The old effect textures are deleted so they are rebuilt at the
        // new size.
        this.queueEvent(new Runnable() {   //配置渲染器
            @Override
            public void run() {
                releaseTextures();
                renderer.adjustTextureBuffer(CameraManager.getInstance().getCachedValue(), true, true);
                renderer.adjustImageScaling(surfaceWidth, surfaceHeight,
                        SensetimeCameraRender.this.previewHeight, SensetimeCameraRender.this.previewWidth);
                renderer.initFrameBuffer(SensetimeCameraRender.this.previewHeight, SensetimeCameraRender.this.previewWidth);
            }
        });


        CameraManager.getInstance().startPreview(surfaceTexture, new CameraDevice.FrameCallback() {
            @Override
            public void onFrame(byte[] frame) {
                if (SensetimeCameraRender.this.paused || frame == null) {
                    LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onDataAvailable  .mIsPaused  = " + SensetimeCameraRender.this.paused);
                    return;
                }

                // The buffer is reallocated when the preview size changes, then the whole incoming
                // frame is copied into it under dataLock.
                if (SensetimeCameraRender.this.cameraFrameData == null || SensetimeCameraRender.this.cameraFrameData.length != SensetimeCameraRender.this.frameSize) //可能会重新分配  NV21
                    SensetimeCameraRender.this.cameraFrameData = new byte[SensetimeCameraRender.this.frameSize];
                synchronized (SensetimeCameraRender.this.dataLock) {
                    System.arraycopy(frame, 0, SensetimeCameraRender.this.cameraFrameData, 0, frame.length);
                }

                // With RENDERMODE_WHEN_DIRTY set in initEngine, this request is what schedules
                // onDrawFrame, so drawing follows the camera frames.
                SensetimeCameraRender.this.requestRender();
            }

        });
    }


    //释放相机纹理
    private void releaseCameraTexture() {
        // Deletes the camera texture if one exists and always leaves the id at -1, so the next
        // setUpCamera creates a new one.
        if (this.cameraTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{this.cameraTextureId}, 0);
        }
        this.cameraTextureId = -1;
    }

    /**
     * The native setter is called only when the value differs from the cached one. The cache is
     * reset when beautifyNative is created again.
     */
    private void setBeautyParam(int index, float value) {
        // For example, after initBeauty the cache holds NaN, so setting index 4 to 0.65 calls the
        // native setter. Setting 0.65 again is then skipped.
        if (beautyParams[index] != value) {
            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "setBeautyParam --- index = " + index + ", value = " + value);
            beautifyNative.setParam(index, value);
            beautyParams[index] = value;
        }
    }


    /**
     * Synchronized on the renderer, the same monitor used by sticker changes and sticker
     * destruction. Each frame converts the camera texture. When the detector is ready, it runs
     * detection and passes the texture through beautify, makeup, filter and sticker; each pass
     * replaces textureId only when its native call returns 0. The result is then drawn and
     * reported to the listener.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        //不允许 暂停了 或者  camera没有打开
        if (this.paused || !(CameraManager.getInstance().isOpened())) {
            LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onDrawFrame " + CameraManager.getInstance().isOpened() +
                    "  mIsPaused = " + paused);
            return;
        }

        // 相机画面纹理
        if (this.beautifyTexture == null) {
            // Effect textures are created lazily at previewHeight by previewWidth, after
            // releaseTextures has nulled them.
            this.beautifyTexture = new int[1];
            TextureGenerator.createTextures(previewHeight, previewWidth, this.beautifyTexture, GLES20.GL_TEXTURE_2D);
        }

        if (this.filterTexture == null) {
            this.filterTexture = new int[1];
            TextureGenerator.createTextures(previewHeight, previewWidth, this.filterTexture, GLES20.GL_TEXTURE_2D);
        }

        if (this.surfaceTexture != null) {
            try {
                // Latches the newest camera image into cameraTextureId and reads its transform. A
                // failure is logged, and the frame continues with the previous image and matrix.
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.textureMatrix); //得到旋转的角度矩阵
            } catch (Exception e) {
                LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onDrawFrame00 "+e);
            }
        }

        // The renderer converts the camera texture into the texture the effects start from. Until
        // the detector is ready, this texture is drawn without effects.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        /*-------------------渲染器----------------------*/
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        //把相机图像画到纹理上
        int textureId = this.renderer.preProcess(this.cameraTextureId, null);
        /*-------------------end-------------------------*/

        /*---------------人脸检测与渲染------------*/
        if (this.modelReady) { //模型初始化完成
            // Before the first camera frame, or after a size change until a frame of the new size
            // arrives, the method returns here without drawing or reporting.
            if (this.cameraFrameData == null) { //数据中没有拿到图片
                return;
            }
            if (this.cameraFrameData.length != this.frameSize) {
                return;
            }


            // The frame is copied under dataLock into nv21Copy, which only the GL thread uses. The
            // camera callback can keep writing while detection, attribute and brightness code read
            // the copy.
            synchronized (this.dataLock) {
                if (this.nv21Copy == null || this.nv21Copy.length != this.frameSize) {
                    this.nv21Copy = new byte[this.frameSize];
                }
                if (this.cameraFrameData != null && this.nv21Copy.length >= this.cameraFrameData.length) {
                    System.arraycopy(this.cameraFrameData, 0, this.nv21Copy, 0, this.cameraFrameData.length);
                }
            }

            if (this.frameSize > this.nv21Copy.length) {
                LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "onDrawFrame2222 " + this.frameSize + " mNv21ImageData.length = " + this.nv21Copy.length);
                return;
            }


            //人脸跟踪
            STHumanAction humanAction;
            if (this.paused || this.released) {
                return;
            }
            this.engineLock.lock();   //加锁
            try {
                // Checked again after taking the lock, because release may have destroyed the
                // detector while this thread was waiting.
                if (this.released) {
                    return;
                }
                //检测人脸, nv21Copy 为一帧的数据
                STHumanAction humanAction1 = this.humanActionNative.humanActionDetect(this.nv21Copy,
                        3, this.triggerFlags, computeRotation(), previewWidth, previewHeight);

                //每20帧做一次属性检测
                if (this.attributeEnabled && this.nv21Copy != null) {
                    this.frameCounter++;
                    if (this.frameCounter >= 20) {
                        detectAttributes(this.nv21Copy, humanAction1);
                        this.frameCounter = 0;
                    }
                }

                //人脸检测结果做旋转和镜像
                humanAction = STHumanAction.humanActionRotateAndMirror(humanAction1, previewHeight, previewWidth, 1, CameraManager.getInstance().getCachedValue());


                // Expressions are read from the rotated and mirrored result. When expression
                // detection is off or the renderer is paused, expressionFlags is cleared, so the
                // listener receives null.
                if (this.expressionEnabled && !this.paused) {
                    this.expressionFlags = this.humanActionNative.getExpression(humanAction, 0, false);

                    // 如果有表情回调出去
                    if (expressionFlags != null && expressionFlags.length > 0) {
                        // Only the first face is used. Its 106 points, rectangle and pose are
                        // copied into the YX structures and passed to the body move detector,
                        // which is created and initialised with the surface size on first use.
                        if (jianFeiEnabled) {
                            if (humanAction != null) {
                                if (humanAction.faceCount > 0) {
                                    faceInfo = humanAction.getFaceInfos()[0];
                                    STMobile106 p106 = humanAction.faces[0].face106;
                                    if (points106 == null) {
                                        points106 = new YXPoint[106];
                                    }
                                    for (int i = 0; i < 106; i++) {
                                        float x = p106.getPoints_array()[i].getX();
                                        float y = p106.getPoints_array()[i].getY();
                                        YXPoint point = new YXPoint(x, y);
                                        points106[i] = point;
                                    }

                                    Rect rect = p106.getRect().convertToRect();

                                    if (faceRect == null) {
                                        faceRect = new YXRect();
                                    }
                                    faceRect.setData(rect.left, rect.top, rect.right, rect.bottom);

                                    if (face106Point == null) {
                                        face106Point = new YXFace106Point();
                                    }
                                    face106Point.setData(faceRect, p106.getScore(), points106, p106.getVisibilityArray(),
                                            p106.getYaw(), p106.getPitch(), p106.getRoll(), p106.getEye_dist(), p106.getID());
                                    if (bodyMoveDetect == null) {
                                        bodyMoveDetect = new YXBodyMoveDetect();
                                        //init body
                                        boolean result = bodyMoveDetect.init(this.surfaceWidth, this.surfaceHeight);
                                        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "init body result: " + result);
                                    }
                                    int[] moveExpression = bodyMoveDetect.detectFaceMove(face106Point, 1048320L);

                                    // 把 300~399 的检测结果并入表情标志
                                    if (moveExpression != null && moveExpression.length > 0) {
                                        // Indices 300 to 399 are overwritten from the move result,
                                        // so both arrays must hold at least 400 entries. A
                                        // non-zero entry becomes true.
                                        for (int i = 300; i < 400; i++) {
                                            expressionFlags[i] = moveExpression[i] != 0;
                                        }
                                    }
                                    // A true flag 350 also sets flag 4, and a true flag 354 or 356
                                    // sets flag 3.
                                    if (expressionFlags[350]) {
                                        expressionFlags[4] = true;
                                    }
                                    if (expressionFlags[354] || expressionFlags[356]) {
                                        expressionFlags[3] = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    this.expressionFlags = null;
                }
            } finally {
                this.engineLock.unlock();
            }

            // 由传感器方向换算美颜、美妆和贴纸的输入方向
            int orientation = this.cameraHelper.getOrientation();
            // Maps the helper orientation to the effect input orientation. 1, 2 and 3 become 0, 1
            // and 2, and 0 becomes 0 ^ 3 = 3.
            int inputOrientation = orientation - 1;
            if (inputOrientation < 0) {
                inputOrientation = orientation ^ 3;
            }

            if (this.beautifyEnabled) {
                if (this.beautifyEnabled) {
                    // On success, both the output texture and beautify's adjusted detection result
                    // replace the inputs, so makeup and stickers work on the beautified face data.
                    int result = this.beautifyNative.processTexture(textureId, previewHeight, previewWidth,
                            inputOrientation, humanAction, this.beautifyTexture[0], this.humanAction);

                    if (result == 0) {//result == 0才表示处理该纹理成功
                        textureId = this.beautifyTexture[0];
                        humanAction = this.humanAction;
                    }
                }

                if (this.makeupEnabled) { //美妆
                    // Makeup writes into filterTexture. The filter pass writes into
                    // filterOutTexture instead, so the two outputs never share a texture.
                    int result = this.makeupNative.processTexture(textureId, humanAction, inputOrientation, previewHeight, previewWidth, this.filterTexture[0]);
                    if (result == 0) {
                        textureId = this.filterTexture[0];
                    }
                }

            }

            if (this.filterEnabled) {
                // The style is sent only when appliedFilterStyle and filterStyle are different
                // String objects. This holds after initFilter clears the field, and after
                // setFilterStyle stores a different object.
                if (this.appliedFilterStyle != this.filterStyle) {
                    this.appliedFilterStyle = this.filterStyle;
                    this.filterNative.setStyle(this.appliedFilterStyle);
                }
                if (this.filterOutTexture == null) {
                    this.filterOutTexture = new int[1];
                    TextureGenerator.createTextures(previewHeight, previewWidth, this.filterOutTexture, GLES20.GL_TEXTURE_2D);
                }

                // The filter reads the output of whichever earlier pass last succeeded, and writes
                // into filterOutTexture, which is created lazily at preview size.
                int result = this.filterNative.processTexture(textureId, previewHeight, previewWidth, this.filterOutTexture[0]);
                if (result == 0) {
                    textureId = this.filterOutTexture[0];
                }
            }

            //贴纸的添加,需要人脸数据
            if (this.stickerEnabled) {
                // stickerNative may be null here after onPause destroyed it, so it is created
                // again before use.
                if (this.stickerNative == null) {
                    initSticker();
                }
                if (lastFaceCount == 0 && humanAction != null && humanAction.faceCount > 0 && this.currentSticker != null && !this.currentSticker.equals(this.pendingSticker)) {
                    //如果原来没人脸，现在有人脸，且现在选了一张贴纸，且是没添加过的贴纸，就执行add操作。
                    this.stickerNative.changeSticker(this.pendingSticker);
                    this.currentSticker = this.pendingSticker;
                }
                lastFaceCount = humanAction != null ? humanAction.faceCount : 0;

                if (this.stickerTexture == null) {
                    this.stickerTexture = new int[1];
                    TextureGenerator.createTextures(previewHeight, previewWidth, this.stickerTexture, GLES20.GL_TEXTURE_2D);
                }

                // A fixed set of input parameters is built for each frame. The sticker result goes
                // to stickerTexture and becomes the output on success.
                STStickerInputParams inputParams = new STStickerInputParams(new float[]{0f, 0f, 0f, 1f}, true, 0);
                int result = this.stickerNative.processTexture(textureId, humanAction, inputOrientation, 0,
                         previewHeight, previewWidth, false, inputParams, this.stickerTexture[0]);
                if (result == 0) {
                    textureId = this.stickerTexture[0];
                }
            }

            // Key points are rebuilt for each body that has both point and score arrays, indexed
            // in parallel, so bodyKeyPoints ends up holding the last such body. With no body, it
            // is cleared.
            if (humanAction != null && humanAction.bodyCount > 0) {
                // These means find a body  ...
                STMobileBodyInfo bodyInfo;
                for (int i = 0; i < humanAction.bodys.length; i++) {
                    bodyInfo = humanAction.bodys[i];
                    STPoint[] stPoints = bodyInfo.getKeyPoints();
                    float[] scores = bodyInfo.getKeyPointsScore();
                    if (stPoints != null && scores != null) {
                        bodyKeyPoints = new BodyKeyPointBean[stPoints.length];
                        for (int j = 0; j < stPoints.length; j++) {
                            BodyKeyPointBean keyPointBean = new BodyKeyPointBean(stPoints[j].getX(), stPoints[j].getY(), scores[j]);
                            bodyKeyPoints[j] = keyPointBean;
                        }
                    }

                }
            } else {
                bodyKeyPoints = null;
            }

            // Reports the face count, expressions, body points and the 106-point face data.
            // face106Point keeps its previous value on frames where the jianFei path does not run.
            if (this.listener != null) {

                this.listener.onFrameDetected(humanAction != null ? humanAction.faceCount : 0, expressionFlags,
                        bodyKeyPoints, face106Point, previewHeight, previewWidth);
            }

        }
        /*---------------end------------*/

        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);//渲染到屏幕
        // Drawn at surface size after all the passes. textureId is the output of the last pass
        // that succeeded, or the converted camera texture.
        this.renderer.drawFrame(textureId);

        //亮度检测
        if (this.lightDetectEnabled) {
            // Uses nv21Copy from the last detected frame, which is null until the detector is
            // ready. computeBrightnessLevels returns null except about once a second.
            long[] brightnessArr = computeBrightnessLevels(this.nv21Copy);
            if (this.listener != null && brightnessArr != null) {
                this.listener.onTrackIdsChanged(brightnessArr);
            }
        }


        // renderFrame is created once the camera is open and its format is known, and later frames
        // reuse it.
        if (this.renderFrame == null && CameraManager.getInstance().isOpened() && this.cameraInfo != null) {
            this.renderFrame = new VideoCaptureFrame(this.cameraInfo, -1, null, this.textureMatrix, 0L,
                    CameraManager.getInstance().getCachedValue(), true);
        }

        if (this.renderFrame != null) {
            // The transform matrix is mirrored on x in place before the frame is reported.
            adjustTextureMatrix(this.textureMatrix, true, false);
            this.renderFrame.textureId = textureId;
            this.renderFrame.timestamp = System.currentTimeMillis();
            if (this.listener != null) {
                this.listener.onBodyDetected(this.renderFrame);
            }
        }

    }

    /**
     * Edits a column-major 4x4 texture matrix in place. With transformX, entries 0, 4 and 8, which
     * form the x output, are negated, and a translation of 0 or 1 at entry 12 is swapped, so s
     * becomes 1 - s; for example, the identity becomes x' = -x + 1. With transformY, entries 0, 5,
     * 12 and 13 are set to 1, -1, 0 and 1, which gives s' = s and t' = 1 - t when the other
     * entries match the identity.
     */
    private void adjustTextureMatrix(float[] textureMatrixCache, boolean transformX, boolean transformY) {
        if (transformX && textureMatrixCache != null && textureMatrixCache.length == 16) {
            textureMatrixCache[0] = -textureMatrixCache[0];
            textureMatrixCache[4] = -textureMatrixCache[4];
            textureMatrixCache[8] = -textureMatrixCache[8];

            if (textureMatrixCache[12] == 0.0F) {
                textureMatrixCache[12] = 1.0F;
            } else if (textureMatrixCache[12] == 1.0F) {
                textureMatrixCache[12] = 0.0F;
            }

        }

        if (transformY && textureMatrixCache != null && textureMatrixCache.length == 16) {
            textureMatrixCache[0] = 1.0F;
            textureMatrixCache[5] = -1.0F;
            textureMatrixCache[12] = 0.0F;
            textureMatrixCache[13] = 1.0F;
        }
    }

    /**
     * Runs under engineLock from onDrawFrame, on the unrotated detection result. Only the first
     * face's attributes become attributeText and go to the listener. With no faces the text is
     * cleared, and a failed detect keeps the previous text. An ArrayIndexOutOfBoundsException ends
     * the call without further changes.
     */
    private void detectAttributes(byte[] data, STHumanAction humanAction) {
        try {
            if (humanAction == null || data == null || data.length <= 0) {
                return;
            }
            STMobile106[] faces = humanAction.getMobileFaces();
            if (faces == null || faces.length == 0) {
                this.attributeText = null;
                return;
            }
            if (this.attributeEnabled
                    && faces != null && faces.length != 0) {
                // Allocated again whenever the face count changes, and otherwise reused for later
                // frames.
                if (this.faceAttributes == null || this.faceAttributes.length != faces.length) {
                    this.faceAttributes = new STFaceAttribute[faces.length];  //按人脸数分配属性数组
                }
                // The format code 3 and the width-then-height order match the humanActionDetect
                // call on the same frame.
                int result = this.faceAttributeNative.detect(data, 3, previewWidth, previewHeight, faces, this.faceAttributes);
                if (result == 0) { //成功了
                    int cnt = this.faceAttributes[0].attribute_count;
                    if (cnt > 0) {  //有属性
                        this.attributeText = buildAttributeText(this.faceAttributes[0]);
                        if (this.listener != null) {
                            this.listener.onStickerEvent(this.attributeText);
                        }
                    } else {
                        this.attributeText = null;
                    }
                }

            } else {
                this.attributeText = null;
            }
        } catch (ArrayIndexOutOfBoundsException ae) {

        }
    }

    /**
     * Builds six comma-separated fields: attractiveness label, gender label (male when absent),
     * age label, pitch, yaw and average brightness. Pitch and yaw come from faceInfo, which is set
     * only on the jianFei path, and are rounded to two decimals: 12.3456 gives round(1234.56) =
     * 1235, then 12.35. A field with no data is empty, and brightness is empty while
     * averageBrightness is 0.
     */
    private String buildAttributeText(STFaceAttribute faceAttribute) {
        String beauty = "";
        String gander = "male";
        String age = "";
        if (faceAttribute != null && faceAttribute.arrayAttribute != null) {
            for (int i = 0; i < faceAttribute.arrayAttribute.length; i++) {
                if (faceAttribute.arrayAttribute[i].category.equals("attractive")) {
                    beauty = faceAttribute.arrayAttribute[i].label;
                }
                if (faceAttribute.arrayAttribute[i].category.equals("gender")) {
                    gander = faceAttribute.arrayAttribute[i].label;
                }
                if (faceAttribute.arrayAttribute[i].category.equals("age")) {
                    age = faceAttribute.arrayAttribute[i].label;
                }
            }
        }
        String pitch = "";
        String yaw = "";

        if (faceInfo != null) {
            pitch = String.valueOf((Math.round(faceInfo.face106.getPitch() * 100) / 100.0f));
            yaw = String.valueOf((Math.round(faceInfo.face106.getYaw() * 100) / 100.0f));
        }

        String brightness = averageBrightness != 0 ? String.valueOf(averageBrightness) : "";
        String text = "" + beauty + "," + gander + "," + age + "," + pitch + "," + yaw + "," + brightness;
        LogUtils.log(SensetimeCameraRender.class.getSimpleName(), "attribute: " + text);
        return text;
    }

    /**
     * 计算四个区域的亮度百分比
     *
     * @param nv21Data
     */
    private long[] computeBrightnessLevels(byte[] nv21Data) {
        // Returns null when there is no data, when less than a second has passed since the last
        // attempt, or when the length is not width*height*1.5 (1382400 bytes for 1280x720).
        // Otherwise, each quadrant's Y values on a 10-pixel grid are averaged and scaled to a
        // percentage from 0 to 100.
        if (nv21Data == null) {
            return null;
        }

        int areaCount = 4; //分区数目
        long[] brightness1 = new long[areaCount];

        long startMs = System.currentTimeMillis();

        // The time is recorded before the data length is checked, so a rejected frame still starts
        // the next one-second wait.
        if (startMs - this.lastBrightnessTime < this.brightnessIntervalMs) {
            return null;
        }

        this.lastBrightnessTime = startMs;

        long pixelCount = this.previewHeight * this.previewWidth; // 数据帧的整个长度
        int step = 10;

        // nv21 数据是 y u v的形式，每个y占1byte,转化uv后占0.25byte， 总共1.5byte
        if (Math.abs(nv21Data.length - pixelCount * 1.5f) < 1e-5f) {
            long lum00 = 0;
            long lum01 = 0;
            long lum10 = 0;
            long lum11 = 0;

            // x and y both step by 10, so a 1280x720 frame gives 128 by 72 samples, or 64 by 36 =
            // 2304 per quadrant.
            for (int x = 0; x < this.previewWidth; x += step) {
                for (int y = 0; y < this.previewHeight; y += step) {
                    // Only the Y plane is read, which is the first previewWidth*previewHeight
                    // bytes of NV21. idx = y*previewWidth + x stays below that size: at 1280x720
                    // the largest idx is 710*1280+1270 = 910070, which is under 921600.
                    int idx = y * this.previewWidth + x;
                    long lum = nv21Data[idx] & 0xFF; // 强行转换成无符号整型。

                    // lum00 collects the left half of the upper rows, lum01 the left half of the
                    // lower rows, lum10 the right upper part and lum11 the right lower part, with
                    // rows taken in buffer order.
                    if (x < this.previewWidth / 2) {
                        if (y < this.previewHeight / 2) {
                            lum00 += lum;
                        } else {
                            lum01 += lum;
                        }
                    } else {
                        if (y < this.previewHeight / 2) {
                            lum10 += lum;
                        } else {
                            lum11 += lum;
                        }
                    }

                }
            }

            // pixelCount / 4 / 10 / 10 estimates the number of samples per quadrant. For 1280x720
            // this is 921600 / 400 = 2304, the exact count, so each sum divides into a mean luma
            // from 0 to 255.
            long pixelAreaSum = pixelCount / areaCount / step / step; //因为是按步长取数据,所以结果小了,需要除以步长

            brightness1[0] = lum00 / pixelAreaSum;
            brightness1[1] = lum01 / pixelAreaSum;
            brightness1[2] = lum10 / pixelAreaSum;
            brightness1[3] = lum11 / pixelAreaSum;

            // 转化成百分比
            brightness1[0] = brightness1[0] * 100 / 255;
            brightness1[1] = brightness1[1] * 100 / 255;
            brightness1[2] = brightness1[2] * 100 / 255;
            brightness1[3] = brightness1[3] * 100 / 255;

            // 用于属性回调或检测
            this.averageBrightness = (brightness1[0] + brightness1[1] + brightness1[2] + brightness1[3]) / 4;

            return brightness1;
        }

        return null;
    }

    /**
     * 切换贴纸效果
     *
     * @param maxFace     true 显示贴纸, false 去除贴纸
     * @param packagePath 贴纸名称
     * @param first       为0时同时记为等待中的贴纸
     */
    public void changeSticker(boolean maxFace, final String packagePath, int first) {
        // Any queued change is dropped first, so only the latest show request reaches the model
        // thread.
        if (this.modelHandler != null) {
            this.modelHandler.removeMessages(MESSAGE_CHANGE_STICKER);
            // 如果要显示贴纸，发送MESSAGE_CHANGE_STICKER
            if (maxFace) {
                Message message = this.modelHandler.obtainMessage(MESSAGE_CHANGE_STICKER);
                message.obj = packagePath;
                message.arg1 = first;
                this.modelHandler.sendMessage(message);
            } else {
                this.modelHandler.sendEmptyMessage(MESSAGE_REMOVE_STICKER);
            }
        }
    }
}
