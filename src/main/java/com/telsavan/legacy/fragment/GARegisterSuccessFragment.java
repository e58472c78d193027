/*
 * Shows the account and password just registered and, when storage access allows, saves a capture
 * of this screen. initView reads the credentials from the login service, wires the enter button to
 * afterLogin and makes the back button finish the activity. Each onResume decides whether a
 * capture can be taken: directly on API 29 and above, and below that only after
 * WRITE_EXTERNAL_STORAGE is granted, with onRequestPermissionsResult continuing the same path. The
 * capture itself runs in ScreenshotTask, which reads the view and account through the two static
 * accessors.
 */
package com.telsavan.legacy.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.xd.android.XAndroidUtils;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.module.login.LoginService;

public class GARegisterSuccessFragment extends BaseFragment {

    /**
     * Filled in initView from LoginService; account also names the saved capture through
     * getAccountId.
     */
    private String account,password;
    /**
     * Root view kept so that ScreenshotTask can capture it.
     */
    private View view;
    private AccountInfo accountInfo;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(res.layout("xdcn_fragment_registersuccess"), container,
                false);
    }

    @Override
    protected void initView(View view) {
        accountInfo = SdkUtil.getInstance().getAccountInfo();
        super.initView(view);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.view = view;
        title.setText("注册成功");
        LoginService loginService = (LoginService) CnSDKManager.get().getServiceContext()
                .getService(CnSDKServiceType.LOGIN);
        account = loginService.getAccount();
        password = loginService.getPassword();
        
        ((TextView)view.findViewById(res.id("xdcn_account"))).setText("账号："+account);
        ((TextView)view.findViewById(res.id("xdcn_password"))).setText("密码："+password);
        Button enter = view.findViewById(res.id("xdcn_enter"));
        enter.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loginService.afterLogin();
            }
        });
    }

    /**
     * Set once the storage permission is denied in this fragment instance, which stops onResume
     * from asking again; a new instance starts at false.
     */
    private boolean hasDenyStoragePermission = false;

    /**
     * Runs on every resume, so unless a denial was recorded, a capture is scheduled or a
     * permission requested each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(hasDenyStoragePermission){
            return;
        }
        
        Log.e("GARegisterSuccessFragment", "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        // From API 29 (Q) onward, the capture is taken without asking for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.e("GARegisterSuccessFragment", "当前系统无需申请读写权限！");
            screenShot();
        } else {
            Log.e("GARegisterSuccessFragment", "Build.VERSION.SDK_INT 低于29 需要获取读写权限截图保存账号信息! ～ "+Build.VERSION.SDK_INT);
            //需要检查权限
            if(XAndroidUtils.canRequestPermissions(getContext())){
                // Reached only when XAndroidUtils.canRequestPermissions allows asking; a request
                // made here comes back tagged with REQUEST_EXTERNAL_STORAGE.
                Log.e("GARegisterSuccessFragment", "canRequestPermissions!");
                //申请权限
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_EXTERNAL_STORAGE);
                }else{
                    //有权限，直接操作
                    screenShot();
                }
            }else{
                // In this branch neither a request nor a capture happens on this resume.
                Log.e("GARegisterSuccessFragment", "权限被拒绝，48小时内不再主动请求权限!");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_EXTERNAL_STORAGE){
            // An empty grantResults array, as with a cancelled request, is treated as a denial.
            if(grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                screenShot();
            }else {
                hasDenyStoragePermission = true;
                // The denial time is stored in seconds rather than milliseconds; for example,
                // 1234567890123 ms becomes 1234567890.
                long time = System.currentTimeMillis() / 1000;
                XAndroidUtils.setDenyTime(getContext(),time);
            }
        }
    }

    /**
     * 延时截取当前界面并保存为图片
     */
    private void screenShot() {
        // new Handler() binds to the calling thread's Looper, so the task runs on the main thread
        // when called from onResume or the permission callback.
        new Handler().postDelayed(new ScreenshotTask(this), 200);
    }

    /**
     * The view that ScreenshotTask captures.
     */
    static View getCaptureView(GARegisterSuccessFragment f) {
        return f.view;
    }

    /**
     * The account that names the saved capture.
     */
    static String getAccountId(GARegisterSuccessFragment f) {
        return f.account;
    }


    /**
     * Request code matched in onRequestPermissionsResult to pick out this permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 8888;

    //判断是否存在sdcard
   private boolean isSDCardAvailable(){
       // True only when the external storage state equals MEDIA_MOUNTED, meaning mounted with read
       // and write access.
       return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
   }

}
