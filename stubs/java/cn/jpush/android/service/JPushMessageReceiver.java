package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Stand-in for the JPush SDK: turns the push service's operation-result broadcasts into
 * onAliasOperatorResult, onTagOperatorResult and onCheckTagOperatorResult.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only operation results become callbacks here; the SDK's receiver also calls onRegister,
        // onMessage, onNotifyMessageArrived and onConnected, which this stub lacks.
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = new JPushMessage();
        message.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
        message.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
        String operation = intent.getStringExtra(JPushInterface.EXTRA_OPERATION);
        if (JPushInterface.OPERATION_ALIAS.equals(operation)) {
            message.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
            onAliasOperatorResult(context, message);
        } else if (JPushInterface.OPERATION_TAGS.equals(operation)) {
            String[] tags = intent.getStringArrayExtra(JPushInterface.EXTRA_TAGS);
            message.setTags(new LinkedHashSet<>(tags == null ? Arrays.<String>asList() : Arrays.asList(tags)));
            onTagOperatorResult(context, message);
        } else if (JPushInterface.OPERATION_CHECK_TAG.equals(operation)) {
            message.setCheckTag(intent.getStringExtra(JPushInterface.EXTRA_CHECK_TAG));
            message.setTagCheckStateResult(intent.getBooleanExtra(JPushInterface.EXTRA_TAG_BOUND, false));
            onCheckTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
