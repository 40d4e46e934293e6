package com.welrarix.refer;

import android.os.Handler;
import android.os.Message;

final class ReferRecordHandler extends Handler{
    final ReferRecord referRecord;

    ReferRecordHandler(ReferRecord referrecord) {
        // Binds to the Looper of the constructing thread, so it must be built on a thread that has
        // one.
        super();
        referRecord = referrecord;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 3:
            ReferRecord.requestRecords(referRecord);
            break;

        case 2:
            referRecord.requestDetail();
            break;

        case 1:
            ReferRecord.requestTypedRecords(referRecord);
            break;
        }
    }
}
