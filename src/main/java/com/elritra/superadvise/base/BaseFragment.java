/*
 * Abstract base for QMUI fragments that gives every screen a presenter, plus the view-side helpers
 * that BaseIView declares: toasts, a loading dialog, 401 handling and logout. Subclasses supply
 * the layout, the title and the presenter. onCreateView runs initArguments, then initPresenter and
 * bind, then init, which calls findView and initTopBar. The area-code and currency pickers are
 * built from Cache when it has data; otherwise the presenter is asked to fetch it. The remaining
 * helpers open scan, camera, bank-card, web, image-preview and system image-picker screens, most
 * of them gated by a camera permission check. One Toast, one LoadingDialog and the picker fields
 * are shared per fragment, and onDestroy releases them.
 */
package com.elritra.superadvise.base;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.LoadingDialog;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.ui.fragment.common.CameraFragment;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.common.ScanFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.card.bank.ScannerBankFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * V is the view interface the presenter is typed on; the unchecked cast in onCreateView assumes
 * the concrete subclass actually implements V.
 */
public abstract class BaseFragment<V extends BaseIView, P extends BasePresenter<V>> extends QMUIFragment implements BaseIView {

    /**
     * True when MyBuild.isGoogle is false. When true, setAreaMobilePicker hides the area-code
     * view, and call and send dial the number exactly as given.
     */
    protected final boolean iAreaCode = !MyBuild.isGoogle;
    /**
     * True when MyBuild.isGoogle is false. When true, setCurrencyTypePicker returns at once and no
     * currency picker is built.
     */
    protected final boolean iCurrencyType = !MyBuild.isGoogle;

    public static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";

    /**
     * The 100 dp offset is converted to pixels for the current density, for example 200 px at
     * density 2. With no context attached it falls back to 0.
     */
    @Override
    protected int backViewInitOffset() {
        return getContext() != null ? QMUIDisplayHelper.dp2px(getContext(), 100) : 0;
    }

    protected boolean clearFragmentsTag() {
        return true;
    }

    public abstract int getLayoutResID();

    public abstract String getTitle();

    // 打开页面需要的通用参数
    protected void initArguments(Bundle bundle) {

    }

    public P presenter;
    // 实例化一个Presenter
    public abstract P initPresenter();

    /**
     * The order matters: arguments are read first so fields they set exist when init runs, and the
     * presenter is bound before init so findView and initTopBar can use it. The layout is inflated
     * without a parent, so root layout params from the XML are not applied.
     */
    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutResID(), null);
        if (getArguments() != null) {
            initArguments(getArguments());
        }
        presenter = initPresenter();
        //noinspection unchecked
        presenter.bind((V) this);
        init(rootView);
        return rootView;
    }

    /**
     * Dismissing the loading dialog here keeps it from outliving the fragment. Unbinding stops the
     * presenter from calling back into a destroyed view, and both pickers get their own onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (load != null) {
            load.dismiss();
        }
        if (presenter != null) {
            presenter.unbind();
        }
        if (areaPickerView != null) {
            areaPickerView.onDestroy();
        }
        if (currencyTypePickerView != null) {
            currencyTypePickerView.onDestroy();
        }
    }

    /**
     * The top bar is set up only when getTitle returns non-null. It looks for R.id.topBar first
     * and falls back to R.id.zds_status_bar, so one of the two must exist in the layout, or
     * initTopBar receives null.
     */
    protected void init(View root) {
        findView(root);
        if (getTitle() != null) {
            QMUITopBarLayout topBar = root.findViewById(R.id.topBar);
            if (topBar != null) {
                this.initTopBar(topBar);
            } else {
                this.initTopBar(root.findViewById(R.id.zds_status_bar));
            }
        }
    }

    // 子类重写定义自己的View变量
    protected void findView(View root) {
    }

    // 状态栏设置相关
    protected void initTopBar(QMUITopBarLayout topBar) {
        // The back button pops this fragment off the QMUI stack rather than finishing the
        // activity.
        topBar.setTitle(getTitle());
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
    }

    @Override
    public String getStr(int strId) {
        return getString(strId);
    }

    @Override
    public Context context() {
        return this.getContext();
    }

    /**
     * Holds the most recent toast shown by toast(String) or hint, so each new one cancels the
     * previous one instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Does nothing for an empty message or a destroyed context, so presenters can call it after
     * the screen has gone.
     */
    @Override
    public void toast(String msg) {
        if (DialogUtil.isContextDestroy(getContext()) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void toast(int resId) {
        // The isAdded check avoids getString failing when the fragment is detached. hint(int) has
        // no such check.
        if (isAdded()) {
            toast(getString(resId));
        }
    }

    /**
     * Uses a local Toast that is not stored in the field, so it neither cancels nor gets cancelled
     * by toast or hint. Several can therefore stack.
     */
    @Override
    public void toastAsyn(String msg) {
        if (DialogUtil.isContextDestroy(getContext()) || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Override
    public void hint(String msg) {
        if (DialogUtil.isContextDestroy(getContext()) || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void hint(int resId) {
        hint(getString(resId));
    }

    /**
     * Only one loading dialog exists per fragment; a new loading call dismisses the old one before
     * showing its own.
     */
    private LoadingDialog load;

    @Override
    public void loading(String msg, @ColorRes int colorId) {
        loading(msg, colorId, false);
    }

    @Override
    public void loading(String msg, @ColorRes int colorId, boolean dark) {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        if (load != null) {
            load.dismiss();
        }
        load = new LoadingDialog.Builder(getContext())
                .setMessage(msg)
                .setColor(colorId)
                .setDark(dark)
                .create();
        load.show();
    }

    @Override
    public void loadComplete() {
        if (!DialogUtil.isContextDestroy(getContext())) {
            if (load != null) {
                load.dismiss();
            }
        }
    }

    @Override
    public void http401() {
        if (Token.getToken() == null || TextUtils.isEmpty(Token.getToken().getAccesstoken())) {
            logout();
            return;
        }
        hint(R.string.http_401);
        if (getBaseFragmentActivity() != null) {
            getBaseFragmentActivity().runOnUiThread(() -> new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    logout();
                }
            }, 2000));
        }
    }

    /**
     * Clears Setting and Token, opens LoginFragmentActivity and finishes the current activity. It
     * is skipped when the context is already destroyed.
     */
    public void logout() {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        Setting.logout();
        Token.logout();
        Intent intent = new Intent(getBaseFragmentActivity(), LoginFragmentActivity.class);
        startActivity(intent);
        getBaseFragmentActivity().finish();
    }

    public static boolean notGoogle() {
        return !MyBuild.isGoogle;
    }

    public interface TaskCallback {
        void run();
    }

    /**
     * Posts to the main looper and drops the callback if the fragment manager has already saved
     * state. Committing fragment transactions after onSaveInstanceState would otherwise throw
     * IllegalStateException.
     */
    protected void runTask(TaskCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!getBaseFragmentActivity().getFragmentManager().isStateSaved()) {
                callback.run();
            }
        });
    }

    /**
     * Both methods default to no-ops, so callers override only the stage they need: raw URIs,
     * compressed files, or both.
     */
    public interface ActivityResultCallback {
        default void onResult(List<Uri> uriList) {

        }

        default void onCompress(List<File> fileList) {

        }
    }

    /**
     * Multi-select pickers return their items in ClipData, while single-select puts one URI in
     * getData. ClipData wins when both are present. The list is empty when neither is set.
     */
    private List<Uri> getUriByData(Intent data) {
        List<Uri> uriList = new ArrayList<>();
        ClipData clipData = data.getClipData();
        Uri single = data.getData();
        if (clipData != null) {
            for (int i = 0, count = clipData.getItemCount(); i < count; i++) {
                uriList.add(clipData.getItemAt(i).getUri());
            }
        } else if (single != null) {
            uriList.add(single);
        }
        return uriList;
    }

    /**
     * Each URI is compressed on its own. A URI whose compression throws IOException is skipped, so
     * the result can be shorter than the input, and indexes need not line up with uriList.
     */
    private List<File> getFileByUri(List<Uri> uriList) {
        List<File> fileList = new ArrayList<>();
        for (Uri uri : uriList) {
            File file = null;
            try {
                file = ImageUtil.smartCompress(getContext(), uri);
                file.deleteOnExit();
                fileList.add(file);
            } catch (IOException e) {
                e.fillInStackTrace();
            }
        }
        return fileList;
    }

    /**
     * registerForActivityResult must run before the fragment reaches STARTED, so call this from a
     * field initializer or onCreate, not from a click. A cancelled pick with no data calls neither
     * callback. onResult always runs before onCompress, and compression runs inside the result
     * callback itself.
     */
    protected ActivityResultLauncher<Intent> createLauncher(ActivityResultCallback callback, boolean isCompress) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (data != null) {
                List<Uri> uriList = getUriByData(data);
                callback.onResult(uriList);
                if (isCompress) {
                    List<File> fileList = getFileByUri(uriList);
                    callback.onCompress(fileList);
                }
            }
        });
    }

    // 使用系统默认的 Photo Picker ，来获取图片
    private void jumpImagesPickerBySystem(ActivityResultLauncher<Intent> launcher, int maxCount) {
        // Uses the Android photo picker. It is only reached through jumpImagePicker, which has
        // already checked that SDK extension level 2 is present.
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        // 设置最大选择数量
        if (maxCount > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxCount);
        }
        // 扩展版本 12 及以上可设置是否按选择顺序返回
        if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 12) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_IN_ORDER, false);
        }
        // 开启相册
        launcher.launch(intent);
    }

    // 使用系统默认的文件选择器选择图片
    private void jumpFilesPickerBySystem(ActivityResultLauncher<Intent> launcher) {
        // Fallback for devices without the photo picker. It goes through the document UI, which
        // may return one or several URIs, both handled by getUriByData.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 开启相册
        launcher.launch(intent);
    }

    /**
     * The SDK_INT check must come first because SdkExtensions.getExtensionVersion only exists from
     * Android R. The photo picker action needs extension level 2 or higher; below that the
     * document picker is used.
     */
    protected void jumpImagePicker(ActivityResultLauncher<Intent> launcher, int maxCount) {
        // SDK Version 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            jumpImagesPickerBySystem(launcher, maxCount);
        } else {
            jumpFilesPickerBySystem(launcher);
        }
    }

    /**
     * Compresses one file with Luban into FileUtil.lubanCacheFolder, leaving files below threshold
     * untouched. With a null context or a null file nothing is launched, and the listener is never
     * called.
     */
    public void luban(File file, int threshold, OnCompressListener listener) {
        Context context = getContext();
        if (context != null) {
            Luban.Builder luban = Luban.with(context)
                    .ignoreBy(threshold)
                    .setCompressListener(listener)
                    .setTargetDir(FileUtil.lubanCacheFolder(context));
            if (file != null) {
                luban.load(file);
                luban.launch();
            }
        }
    }

    public interface JumpScanCallback {
        void success();

        void fail();
    }

    /**
     * Asks for the camera permission with dialog_12 as the rationale. On grant it calls success
     * before starting ScanFragment; the scan result then comes back through this fragment's result
     * handling under requestCode. On refusal it calls fail and shows toast_1. A fragment with no
     * activity returns silently without calling either callback.
     */
    public void jumpScanFragment(int requestCode, JumpScanCallback jumpScanCallback, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                if (jumpScanCallback != null) {
                    jumpScanCallback.success();
                }
                ScanFragment scanFragment = new ScanFragment();
                if (bundle != null) {
                    scanFragment.setArguments(bundle);
                }
                BaseFragment.this.startFragmentForResult(scanFragment, requestCode);
            }

            @Override
            public void refusePermissions() {
                if (jumpScanCallback != null) {
                    jumpScanCallback.fail();
                }
                BaseFragment.this.toast(R.string.toast_1);
            }
        });
    }

    /**
     * The three overloads below only fill in null for the callback and/or the bundle.
     */
    public void jumpScanFragment(int requestCode, JumpScanCallback jumpScanCallback) {
        jumpScanFragment(requestCode, jumpScanCallback, null);
    }

    public void jumpScanFragment(int requestCode) {
        jumpScanFragment(requestCode, null, null);
    }

    public void jumpScanFragment(int requestCode, Bundle bundle) {
        jumpScanFragment(requestCode, null, bundle);
    }

    /**
     * Resolves a colour resource against the fragment's context, so it needs an attached fragment.
     */
    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        // Passes a null theme, so theme attributes inside the drawable are not resolved.
        return ResourcesCompat.getDrawable(getResources(), id, null);
    }

    /**
     * Needs at least two arguments, formatted into R.string.str_2. Fewer gives an empty string,
     * and any extra arguments are ignored.
     */
    public String getText2(String... args) {
        if (args.length < 2) {
            return "";
        }
        return getString(R.string.str_2, args[0], args[1]);
    }

    /**
     * Same as getText2 but with three arguments and R.string.str_3.
     */
    public String getText3(String... args) {
        if (args.length < 3) {
            return "";
        }
        return getString(R.string.str_3, args[0], args[1], args[2]);
    }

    /**
     * Prefixes the label with "*" and hands it to TextStyleUtil.redStyle with "*" as the target at
     * index 0, so only the marker gets the style.
     */
    public void setRedHint(TextView tv, @StringRes int strId) {
        tv.setText(TextStyleUtil.redStyle("*" + getString(strId), "*", 0, getContext()));
    }

    /**
     * Enabled, selected and both focusable flags are switched together, so a disabled field can be
     * neither typed into nor focused by touch.
     */
    public void setEdit(EditText editText, boolean enable) {
        editText.setEnabled(enable);
        editText.setSelected(enable);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
    }

    /**
     * Pairs clickability with text colour: text_dark_gray when clickable, text_light_gray when
     * not.
     */
    public void setClick(TextView tv, boolean enable) {
        tv.setClickable(enable);
        tv.setTextColor(getColor(enable ? R.color.text_dark_gray : R.color.text_light_gray));
    }

    /**
     * The colours are resolved colour ints, not resource ids. The cast assumes the button's
     * background is the QMUIRoundButtonDrawable QMUI creates. The 0.5 dp stroke becomes 1 px at
     * density 2.
     */
    protected void setQMUIButton(QMUIRoundButton tv, String text, int textColor, int strokeColor, int bgColor) {
        float w = 0.5F;
        tv.setText(text);
        tv.setTextColor(textColor);
        QMUIRoundButtonDrawable qmuiDrawable = (QMUIRoundButtonDrawable) tv.getBackground();
        int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, tv.getContext().getResources().getDisplayMetrics());
        qmuiDrawable.setBgData(ColorStateList.valueOf(bgColor));
        qmuiDrawable.setStroke(pxWidth, ColorStateList.valueOf(strokeColor));
    }

    protected void setTextView(TextView tv, String text, int textColor, boolean isVISIBLE) {
        tv.setVisibility(isVISIBLE ? View.VISIBLE : View.GONE);
        tv.setText(text);
        tv.setTextColor(textColor);
    }

    public void jumpWeb(String url) {
        jumpWeb(url, null);
    }

    public void jumpWeb(String url, String title) {
        jumpWeb(0, url, title);
    }

    public void jumpWeb(int requestCode, String url) {
        jumpWeb(requestCode, url, null);
    }

    /**
     * A requestCode of 0 opens the page with no result expected; any other value uses
     * startFragmentForResult. The title goes into the bundle only when non-empty, so the web page
     * can tell it was not given.
     */
    public void jumpWeb(int requestCode, String url, String title) {
        CommonWebFragment webFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        webFragment.setArguments(bundle);
        if (requestCode == 0) {
            startFragment(webFragment);
        } else {
            startFragmentForResult(webFragment, requestCode);
        }
    }

    /**
     * An empty URL shows toast_3 and does not open the viewer.
     */
    public void jumpBigView(String url) {
        if (TextUtils.isEmpty(url)) {
            toast(R.string.toast_3);
            return;
        }
        BigViewFragment bigFragment = new BigViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bigFragment.setArguments(bundle);
        startFragment(bigFragment);
    }

    /**
     * Sets the whole window's alpha and clears FLAG_DIM_BEHIND, for example 0.5 to fade the page
     * behind a popup and 1 to restore it. Nothing happens without an activity.
     */
    public void setBackgroundAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    public void copyToClipboard(String paste) {
        // Uses "Label" as the clip label.
        copyToClipboard("Label", paste);
    }

    // 复制到剪切板
    public void copyToClipboard(String label, String paste) {
        if (getActivity() == null) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(label, paste);
        clip.setPrimaryClip(mClipData);
        toast(R.string.exchange_record_17);
    }

    /**
     * Filled from Cache in setAreaMobilePicker and reused by initAreaCodePicker. It must be
     * non-null before initAreaCodePicker runs, because that method dereferences it.
     */
    public List<AreaCode> areaCodeData;
    /**
     * Stays null when the area-code UI is hidden. Every area-code helper checks it and falls back
     * to plain behaviour.
     */
    public TextView areaCodeView;
    public CustomObjectPicker<AreaCode> areaPickerView = null;

    @Override
    public void initAreaCodePicker(boolean execShow) {
        if (areaCodeView == null) {
            return;
        }
        if (areaPickerView == null) {
            areaCodeData = areaCodeData.isEmpty() ? Cache.getAreaCodeCache() : areaCodeData;
            areaPickerView = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<AreaCode>() {
                @Override
                public void onSelected(int selectedId, AreaCode value) {
                    areaCodeView.setText(value.getCountryCodeLabel());
                }

                @Override
                public void onDismiss() {
                }
            }, areaCodeData);
            int selectedId = AreaCode.getSelectIndex(areaCodeData, null);
            areaPickerView.setSelectedNumber(selectedId);
            areaCodeView.setText(areaCodeData.get(selectedId).getCountryCodeLabel());
        }
        if (execShow) {
            areaPickerView.show();
        }
    }

    /**
     * When iAreaCode is true the view is hidden and the field set to null, so the method returns
     * and later helpers treat area codes as absent. Otherwise a non-empty cache builds the picker
     * quietly; an empty one asks the presenter to fetch. A tap before the picker exists fetches
     * again, with both flags true.
     */
    protected void setAreaMobilePicker() {
        if (iAreaCode) {
            areaCodeView.setVisibility(View.GONE);
            areaCodeView = null;
        } else {
            areaCodeView.setVisibility(View.VISIBLE);
        }
        if (areaCodeView == null) {
            return;
        }
        areaCodeData = Cache.getAreaCodeCache();
        if (!areaCodeData.isEmpty()) {
            this.initAreaCodePicker(false);
        } else {
            presenter.getMobileAreaCode(false, false);
        }
        areaCodeView.setOnClickListener(view -> {
            if (areaPickerView == null) {
                // 从接口获取地区代码
                presenter.getMobileAreaCode(true, true);
            } else {
                areaPickerView.show();
            }
        });
    }

    /**
     * AreaCode.getAreaCodeMobile splits the stored number: element 1 goes to mobileView, and
     * element 0 to the area-code view and picker selection. The area-code part is applied only
     * once the picker exists.
     */
    protected void setAreaMobileData(TextView mobileView, String mobile) {
        String[] number = AreaCode.getAreaCodeMobile(mobile);
        mobileView.setText(number[1]);
        if (areaPickerView == null) {
            return;
        }
        areaCodeView.setText(number[0]);
        areaPickerView.setSelectedNumber(AreaCode.getSelectIndex(number[0]));
    }

    /**
     * Returns false when no area-code view exists, so screens without area codes never fail a
     * required-field check.
     */
    protected boolean emptyAreaCode() {
        if (areaCodeView == null) {
            return false;
        }
        return TextUtils.isEmpty(areaCodeView.getText().toString());
    }

    /**
     * For example, "+853-20000000" loses its "+", splits into "853" and "20000000", and becomes
     * "tel:+85320000000". Numbers missing either "+" or "-" are used as given. The dialer opens
     * only after the user confirms the dialog_10 prompt, and a missing dialer is caught and shown
     * as a toast.
     */
    protected void call(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            toast(R.string.consume_record_38);
            return;
        }
        Uri uri;
        if (iAreaCode) {
            uri = Uri.parse("tel:" + mobile);
        } else {
            // 例：+853-20000000
            if (mobile.contains("+") && mobile.contains("-")) {
                mobile = mobile.replace("+", "");
                String[] num = mobile.split("-");
                mobile = "+" + num[0] + num[1];
                uri = Uri.parse("tel:" + mobile);
            } else {
                uri = Uri.parse("tel:" + mobile);
            }
        }
        new DialogUtil(getContext()).two(getString(R.string.dialog_10), () -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception ex) { // 跳转失败
                toast("跳转失败");
                ex.fillInStackTrace();
            }
        }).show();
    }

    /**
     * Builds an smsto: URI the same way call builds tel:, so "+853-20000000" becomes
     * "smsto:+85320000000". It opens the SMS app after the dialog_14 confirmation.
     */
    protected void send(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            toast(R.string.consume_record_38);
            return;
        }
        Uri uri;
        if (iAreaCode) {
            uri = Uri.parse("smsto:" + mobile);
        } else {
            // 例：+853-20000000
            if (mobile.contains("+") && mobile.contains("-")) {
                mobile = mobile.replace("+", "");
                String[] num = mobile.split("-");
                mobile = "+" + num[0] + num[1];
                uri = Uri.parse("smsto:" + mobile);
            } else {
                uri = Uri.parse("smsto:" + mobile);
            }
        }
        new DialogUtil(getContext()).two(getString(R.string.dialog_14), () -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception ex) { // 跳转失败
                toast("跳转失败");
                ex.fillInStackTrace();
            }
        }).show();
    }

    /**
     * Filled from Cache.getCurrencyTypeList in setCurrencyTypePicker. It must be non-null before
     * initCurrencyTypePicker runs.
     */
    public List<CurrencyType> currencyTypeData;
    public TextView currencyTypeView;
    public CustomObjectPicker<CurrencyType> currencyTypePickerView = null;

    @Override
    public void initCurrencyTypePicker(boolean execShow) {
        if (currencyTypeView == null) {
            return;
        }
        if (currencyTypePickerView == null) {
            currencyTypeData = currencyTypeData.isEmpty() ? Cache.getCurrencyTypeList() : currencyTypeData;
            currencyTypePickerView = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<CurrencyType>() {
                @Override
                public void onSelected(int selectedId, CurrencyType value) {
                    updateCurrencyType(value);
                }

                @Override
                public void onDismiss() {
                }
            }, currencyTypeData);
            int selectedId = CurrencyType.getDefaultSelect();
            currencyTypePickerView.setSelectedNumber(selectedId);
            currencyTypeView.setText(currencyTypeData.get(selectedId).getCurrency_code());
        }
        if (execShow) {
            currencyTypePickerView.show();
        }
    }

    /**
     * Hook for subclasses, called with each currency picked; the base does nothing.
     */
    protected void updateCurrencyType(CurrencyType value) {
    }

    /**
     * Returns early when iCurrencyType is true. A non-empty cache builds the picker without
     * showing it; otherwise the presenter is asked to load the list. currencyTypeView must already
     * be set, since it is used without a null check.
     */
    public void setCurrencyTypePicker() {
        if (iCurrencyType) {
            return;
        }
        currencyTypeData = Cache.getCurrencyTypeList();
        if (!currencyTypeData.isEmpty()) {
            initCurrencyTypePicker(false);
        } else {
            presenter.getCurrencyType(false, false);
        }
        // 设置PickerView
        currencyTypeView.setOnClickListener(view -> {
            if (currencyTypePickerView == null) {
                // 从接口获取货币代码
                presenter.getCurrencyType(true, true);
            } else {
                currencyTypePickerView.show();
            }
        });
        // 取消点击并去掉右侧图标
        currencyTypeView.setOnClickListener(null);
        currencyTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Needs both currencyTypeView and currencyTypePickerView to exist. It shows the code's picker
     * text, selects its index and returns the matching CurrencyType for the caller to use.
     */
    protected CurrencyType setCurrencyTypeData(String currencyTypeCode) {
        CurrencyType currencyType = CurrencyType.getByCurrencyCode(currencyTypeCode);
        currencyTypeView.setText(currencyType.getPickerViewText());
        int selectedId = CurrencyType.getSelectIndex(currencyTypeCode);
        currencyTypePickerView.setSelectedNumber(selectedId);
        return currencyType;
    }

    /**
     * Defaults the target to "¥".
     */
    protected String replaceSymbolNative(@StringRes int resId, String finalText) {
        return replaceSymbolNative(resId, "¥", finalText);
    }

    /**
     * Every occurrence is replaced. For example "¥100 off ¥20" with "$" becomes "$100 off $20". An
     * empty string, or one without the target, comes back unchanged.
     */
    protected String replaceSymbolNative(@StringRes int resId, String targetText, String finalText) {
        String str = getString(resId);
        if (TextUtils.isEmpty(str) || !str.contains(targetText)) {
            return str;
        }
        return str.replace(targetText, finalText);
    }

    /**
     * Defaults the target to "元".
     */
    protected String replaceCurrencyName(@StringRes int resId, CurrencyType currencyType) {
        return replaceCurrencyName(resId, "元", currencyType);
    }

    /**
     * Every occurrence of the target is replaced with currencyType.getCurrencyName(). currencyType
     * is only read when the string actually contains the target.
     */
    protected String replaceCurrencyName(@StringRes int resId, String targetText, CurrencyType currencyType) {
        String str = getString(resId);
        if (TextUtils.isEmpty(str) || !str.contains(targetText)) {
            return str;
        }
        return str.replace(targetText, currencyType.getCurrencyName());
    }

    /**
     * onFail has an empty default, so callers that only care about results implement just
     * onFragmentResult.
     */
    public interface ICameraCallback {
        void onFragmentResult(String requestKey, Bundle result);

        default void onFail(String msg) {
        }
    }

    /**
     * The result listener is registered on the parent FragmentManager before the permission check,
     * keyed by requestKey and tied to this fragment's lifecycle. CameraFragment must publish under
     * the same key. saveAndReturn is true only for one specific literal key. On refusal the same
     * toast_1 text is both shown and passed to onFail.
     */
    protected void jumpCameraPage(int pageIndex, String requestKey, ICameraCallback callback) {
        getParentFragmentManager().setFragmentResultListener(requestKey, this, (key, result) -> {
            Log.d("===", "requestKey: " + requestKey + ", key: " + key);
            callback.onFragmentResult(key, result);
        });
        PermissionUtil.getInstance().checkPermissions(requireActivity(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                CameraFragment cameraFragment = new CameraFragment();
                Bundle arguments = new Bundle();
                arguments.putString("requestKey", requestKey);
                arguments.putInt("pageIndex", pageIndex);
                arguments.putBoolean("saveAndReturn", "消费记录上传".equals(requestKey));
                cameraFragment.setArguments(arguments);
                BaseFragment.this.startFragment(cameraFragment);
            }

            @Override
            public void refusePermissions() {
                BaseFragment.this.toast(R.string.toast_1);
                callback.onFail(BaseFragment.this.getString(R.string.toast_1));
            }
        });
    }

    /**
     * Follows jumpCameraPage but uses the dialog_7 rationale and passes only requestKey. On
     * refusal it shows toast_1 and never calls callback.onFail.
     */
    public void jumpBankPage(String requestKey, ICameraCallback callback) {
        getParentFragmentManager().setFragmentResultListener(requestKey, this, (key, result) -> {
            Log.d("===", "requestKey: " + requestKey + ", key: " + key);
            callback.onFragmentResult(key, result);
        });
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_7, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                ScannerBankFragment bankFragment = new ScannerBankFragment();
                Bundle arguments = new Bundle();
                arguments.putString("requestKey", requestKey);
                bankFragment.setArguments(arguments);
                BaseFragment.this.startFragment(bankFragment);
            }

            @Override
            public void refusePermissions() {
                BaseFragment.this.toast(R.string.toast_1);
            }
        });
    }
}
