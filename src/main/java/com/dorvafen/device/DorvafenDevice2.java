package com.dorvafen.device;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvafen.callback.AidCallback;
import com.dorvafen.callback.BatchNoCallback;
import com.dorvafen.callback.BatchSerialCallback;
import com.dorvafen.callback.CancelCallback;
import com.dorvafen.callback.ClearAidsCallback;
import com.dorvafen.callback.ClearPubKeyCallback;
import com.dorvafen.callback.DateTimeCallback;
import com.dorvafen.callback.DeviceInfoCallback;
import com.dorvafen.callback.ElectricityCallback;
import com.dorvafen.callback.EnterFirmwareCallback;
import com.dorvafen.callback.InputPinCallback;
import com.dorvafen.callback.LoadMainKeyCallback;
import com.dorvafen.callback.LoadWorkKeyCallback;
import com.dorvafen.callback.MacCallback;
import com.dorvafen.callback.OpenDeviceCallback;
import com.dorvafen.callback.PubKeyCallback;
import com.dorvafen.callback.QueryMainKeyCallback;
import com.dorvafen.callback.SearchCallback;
import com.dorvafen.callback.StopPbocCallback;
import com.dorvafen.callback.UpdateFirmwareCallback;
import com.dorvafen.callback.WaitingCardCallback;
import com.dorvafen.param.BatchNoParam;
import com.dorvafen.param.InputPinParam;
import com.dorvafen.param.OpenDeviceParam;
import com.dorvafen.param.WaitingCardParam;
import com.dorvafen.param.WorkKeyMacParam;
import com.dorvafen.log.LogConfig;

/**
 * 设备接口定义
 */
public interface DorvafenDevice2 {

    /**
     * 获取单例对象
     * @return DorvafenDevice对象
     */
    DorvafenDevice2 getInstance(@NonNull Context context);

    /**
     * 获取lib 版本号
     */
    String getLibVersion();

    /**
     * 是否已经连接到设备
     */
    boolean isConnectToDevice();

    /**
     * 开始搜索设备
     * @param searchCallback 搜索设备回调
     * @param timeout 搜索时间
     */
    void startSearchDevice(@NonNull SearchCallback searchCallback,@NonNull long timeout);

    /**
     * 停止搜索
     */
    void stopSearchDevice();

    /**
     * 打开设备
     * @param openDeviceParam 打开设备参数
     * @param openDeviceCallback 打开设备回调
     */
    void openDevice(@NonNull OpenDeviceParam openDeviceParam, @NonNull OpenDeviceCallback openDeviceCallback);

    /**
     * 关闭设备
     */
    void closeDevice();

    /**
     * 取消指令
     * @param cancelCallback 取消回调
     */
    void cancelCMD(@NonNull CancelCallback cancelCallback);

    /**
     * 查看主密钥信息
     */
    void querryMainKeyInfo(@NonNull QueryMainKeyCallback queryMainKeyCallback);

    /**
     * 加载主密钥
     * @param keyData 主密钥数据
     * @param loadMainKeyCallback 加载主密钥回调
     */
    void loadMainKey(@NonNull String keyData, @NonNull LoadMainKeyCallback loadMainKeyCallback);

    /**
     * 加载工作密钥
     * @param workKeyMacParam 工作密钥mac参数
     * @param loadWorkKeyCallback 加载工作密钥回调
     */
    void loadWorkKeyMacKey(@NonNull WorkKeyMacParam workKeyMacParam, @NonNull LoadWorkKeyCallback loadWorkKeyCallback);

    /**
     * 添加应用到内核
     * @param aidData aid数据
     * @param addAidCallback 添加应用回调
     */
    void addAid(@NonNull String aidData, @NonNull AidCallback addAidCallback);

    /**
     * 清除内核AID
     * @param clearAidsCallback 清除应用回调
     */
    void clearAids(@NonNull ClearAidsCallback clearAidsCallback);

    /**
     * 添加公钥到内核
     * @param pubKey 公钥数据
     * @param pubKeyCallback 添加公钥回调
     */
    void addPubKey(@NonNull String pubKey, @NonNull PubKeyCallback pubKeyCallback);

    /**
     * 清除内核公钥数据
     * @param clearPubKeyCallback 清除公钥回调
     */
    void clearPubKey(@NonNull ClearPubKeyCallback clearPubKeyCallback);

    /**
     * 设置日志输出
     * @param config 日志配置
     */
    void switchLog(@NonNull LogConfig config);

    /**
     * 获取设备基本信息
     * @param deviceInfoCallback 获取设备基本信息回调
     */
    void getDeviceInfo(@NonNull DeviceInfoCallback deviceInfoCallback);

    /**
     * 开始等待刷卡
     * @param waitingCardParam 等待刷卡参数
     * @param waitingCardCallback 等待刷卡回调
     */
    void waitingCard(@NonNull WaitingCardParam waitingCardParam, @NonNull WaitingCardCallback waitingCardCallback);

    /**
     * 结束PBOC流程
     * @param stopPbocCallback 结束PBOC流程回调
     */
    void stopPBOC(@NonNull StopPbocCallback stopPbocCallback);

    /**
     * 输入pin
     * @param inputPinParam 输入pin参数
     * @param inputPinCallback 输入pin回调
     */
    void inputPin(@NonNull InputPinParam inputPinParam, @NonNull InputPinCallback inputPinCallback);

    /**
     * 计算mac
     * @param data 进行mac的数据
     * @param macCallback 计算mac回调
     */
    void calculateMac(@NonNull String data, @NonNull MacCallback macCallback);

    /**
     * 获取电量
     * @param electricityCallback 获取电量回调
     */
    void getDeviceElectricity(@NonNull ElectricityCallback electricityCallback);

    /**
     * 进入固件更新模式
     * @param enterFirmwareCallback 进入固件更新模式回调
     */
    void enterFirmwareUpdateMode(@NonNull EnterFirmwareCallback enterFirmwareCallback);

    /**
     * 固件更新接口
     * @param path 文件路径
     * @param updateFirmwareCallback 固件更新回调
     */
    void updateFirmware(@NonNull String path, @NonNull UpdateFirmwareCallback updateFirmwareCallback);

    /**
     * 设置批次号和流水号
     * @param batchNoParam 批次号参数
     * @param batchNoCallback 设置批次号回调
     */
    void setBatchNoAndSerialNo(@NonNull BatchNoParam batchNoParam, @NonNull BatchNoCallback batchNoCallback);

    /**
     * 获取批次号和流水号
     * @param batchSerialCallback 获取批次号流水号回调
     */
    void getBatchSerialAndSn(@NonNull BatchSerialCallback batchSerialCallback);

    /**
     * 获取设备时间
     * @param dateTimeCallback 获取设备时间回调
     */
    void getDateTime(@NonNull DateTimeCallback dateTimeCallback);

}
