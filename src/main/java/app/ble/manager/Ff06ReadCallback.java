package app.ble.manager;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

import app.data.KeyedBytes;
import app.data.SizeBox;
import org.greenrobot.eventbus.EventBus;

public class Ff06ReadCallback extends BleReadCallback {

    //收到的包，存进presetBank High

    public Ff06ReadCallback(BleFastGatt deviceSettings){
        super();
    }

    @Override
    public void onReadFailure(BleException exception) {
        EventBus.getDefault().post(new SizeBox(6));
    }

    @Override
    public void onReadSuccess(byte[] characteristicValue) {
        EventBus.getDefault().post(new KeyedBytes(6, characteristicValue));
        EventBus.getDefault().post(new SizeBox(6));
    }
}
