/*
 * Custom ConstraintLayout header that inflates its own layout and picks status icons by toggling
 * the visibility of views already placed in that layout. Each setter first hides every icon in its
 * group and then makes one visible, so only one icon shows whatever the earlier state was. Groups
 * share views: setBatteryPercent removes the half-link and break-link icons, and showConnected
 * hides link icons and texts, so the order of calls decides which of these stay shown.
 */
package com.garvalia.bbq.module.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvalia.bbq.R;

public class NxtViewHomeTopStatus extends androidx.constraintlayout.widget.ConstraintLayout {

    public ImageView battery0Icon;
    public ImageView battery20Icon;
    public ImageView battery50Icon;
    public ImageView battery75Icon;
    public ImageView battery100Icon;
    public ImageView batteryChargeIcon;
    public ImageView signal0Icon;
    public ImageView signal2Icon;
    public ImageView signal3Icon;
    public ImageView signal4Icon;
    public ImageView bluetoothConnectedIcon;
    public ImageView bluetoothOnewayIcon;
    public ImageView bluetoothDisconnectedIcon;
    public ImageView halfLinkIcon;
    public ImageView breakLinkIcon;
    public TextView batteryPercentText;
    public TextView deviceNameText;
    public TextView breakLinkText;
    public TextView halfLinkText;
    public TextView clickToConnectText;

    /**
     * Two-argument constructor, the one used when the view is declared in XML. Inflating with
     * attachToRoot true makes the layout's children children of this view, which is why
     * findViewById on this view works below; the lookups must stay after the inflate call.
     */
    public NxtViewHomeTopStatus(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nxt_view_home_top_status, this, true);


        bluetoothConnectedIcon = findViewById(R.id.icon_bluetooth_status_connected);
        bluetoothOnewayIcon = findViewById(R.id.icon_bluetooth_status_oneway_connected);
        bluetoothDisconnectedIcon = findViewById(R.id.icon_bluetooth_status_disconnected);
        halfLinkIcon = findViewById(R.id.icon_home_half_link);
        breakLinkIcon = findViewById(R.id.icon_home_break_link);
        breakLinkText = findViewById(R.id.text_link_break_link);
        halfLinkText = findViewById(R.id.text_link_half_link);
        clickToConnectText = findViewById(R.id.text_link_click_to_connect);
        signal0Icon = findViewById(R.id.icon_home_signal_0);
        signal2Icon = findViewById(R.id.icon_home_signal_2);
        signal3Icon = findViewById(R.id.icon_home_signal_3);
        signal4Icon = findViewById(R.id.icon_home_signal_4);
        deviceNameText = findViewById(R.id.text_device_name);

        battery0Icon = findViewById(R.id.icon_home_battery_0);
        battery20Icon = findViewById(R.id.icon_home_battery_20);
        battery50Icon = findViewById(R.id.icon_home_battery_50);
        battery75Icon = findViewById(R.id.icon_home_battery_75);
        battery100Icon = findViewById(R.id.icon_home_battery_100);
        batteryChargeIcon = findViewById(R.id.icon_home_battery_charge);
        batteryPercentText = findViewById(R.id.text_home_battery_percent);
    }


    public void setDeviceName(String deviceName){
        deviceNameText.setText(deviceName);
    }


    /**
     * A value of exactly 0 shows the no-signal icon. Any other value is bucketed by threshold:
     * above -60 shows four bars, -60 down to -79 shows three, and -80 or lower shows two. For
     * example, -75 fails the first test but passes the second and gets three bars, while -85 gets
     * two.
     */
    public void setRSSI(int rssiValue){
        if(rssiValue == 0){
            signal0Icon.setVisibility(VISIBLE);
            signal2Icon.setVisibility(INVISIBLE);
            signal3Icon.setVisibility(INVISIBLE);
            signal4Icon.setVisibility(INVISIBLE);
        }else{
            signal0Icon.setVisibility(INVISIBLE);
            signal2Icon.setVisibility(INVISIBLE);
            signal3Icon.setVisibility(INVISIBLE);
            signal4Icon.setVisibility(INVISIBLE);
            if(rssiValue > -60) {
                signal4Icon.setVisibility(VISIBLE);
            }else if(rssiValue > -70 || rssiValue > -80) {
                signal3Icon.setVisibility(VISIBLE);
            }else{
                signal2Icon.setVisibility(VISIBLE);
            }
        }
    }



    public void setBatteryPercent(int percent){
        // A negative percent means there is no reading: every battery view is removed from layout
        // with GONE, and the method returns without touching the link icons.
        if(percent < 0){
            batteryPercentText.setVisibility(GONE);
            battery0Icon.setVisibility(GONE);
            battery20Icon.setVisibility(GONE);
            battery50Icon.setVisibility(GONE);
            battery75Icon.setVisibility(GONE);
            battery100Icon.setVisibility(GONE);
            batteryChargeIcon.setVisibility(GONE);
            return;
        }

        // Any non-negative reading takes the half-link and break-link icons out of layout.
        halfLinkIcon.setVisibility(GONE);
        breakLinkIcon.setVisibility(GONE);

        battery0Icon.setVisibility(INVISIBLE);
        battery20Icon.setVisibility(INVISIBLE);
        battery50Icon.setVisibility(INVISIBLE);
        battery75Icon.setVisibility(INVISIBLE);
        battery100Icon.setVisibility(INVISIBLE);
        batteryChargeIcon.setVisibility(INVISIBLE);

        // Below 25, 25–49, 50–74, 75–99 and 100–149 each pick one level icon. At 150 or more the
        // charging icon is shown and the text shows the value minus 150. So 180 shows the charge
        // icon with "30%", while 120 shows the full icon with "120%".
        if(percent < 25){
            battery0Icon.setVisibility(VISIBLE);
        }else if(percent >= 25 && percent < 50){
            battery20Icon.setVisibility(VISIBLE);
        }else if(percent>= 50 && percent < 75){
            battery50Icon.setVisibility(VISIBLE);
        }else if(percent >= 75 && percent < 100){
            battery75Icon.setVisibility(VISIBLE);
        }else if(percent >= 100 && percent < 150){
            battery100Icon.setVisibility(VISIBLE);
        }else if(percent >= 150){
            percent -= 150;
            batteryChargeIcon.setVisibility(VISIBLE);
        }

        batteryPercentText.setText(percent + "%");
        batteryPercentText.setVisibility(VISIBLE);
    }



    /**
     * Shows only the connected Bluetooth icon and hides the other icons and link prompts with
     * INVISIBLE, which keeps their layout space. Signal and battery views are left as they are.
     */
    public void showConnected(){
        bluetoothConnectedIcon.setVisibility(VISIBLE);
        bluetoothOnewayIcon.setVisibility(INVISIBLE);
        bluetoothDisconnectedIcon.setVisibility(INVISIBLE);
        halfLinkIcon.setVisibility(INVISIBLE);
        breakLinkIcon.setVisibility(INVISIBLE);
        halfLinkText.setVisibility(INVISIBLE);
        breakLinkText.setVisibility(INVISIBLE);
        clickToConnectText.setVisibility(INVISIBLE);
    }

}
