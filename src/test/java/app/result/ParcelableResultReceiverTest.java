/*
 * Sends a result through the binder of a receiver that has been written to a Parcel and read back,
 * and checks that onResult gets the code and the Bundle.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableResultReceiverTest {

    @Test
    public void aReceiverReadBackFromAParcelGetsTheTransactionsResult() throws Exception {
        int[] code = {0};
        Bundle[] data = {null};
        ParcelableResultReceiver receiver = new ParcelableResultReceiver(Parcel.obtain()) {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                data[0] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The receiver field of the copy gives a binder that calls back into the original, whose
        // onResult sets code and data.
        IBinder binder = ParcelableResultReceiver.CREATOR.createFromParcel(parcel).receiver.asBinder();

        Bundle sent = new Bundle();
        sent.putString("answer", "42");
        Parcel request = Parcel.obtain();
        // The request follows the AIDL layout: interface token, result code 7, a 1 marking a
        // non-null Bundle, then the Bundle.
        request.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        request.writeInt(7);
        request.writeInt(1);
        sent.writeToParcel(request, 0);
        request.setDataPosition(0);
        // Code 1 is IBinder.FIRST_CALL_TRANSACTION, the interface's first method.
        binder.transact(1, request, Parcel.obtain(), 0);

        assertEquals(7, code[0]);
        assertEquals("42", data[0].getString("answer"));
    }
}
