/*
 * Defines a binder interface with a Binder-side stub and a client-side proxy. asInterface returns
 * the local object when the binder belongs to this process, and otherwise wraps it in
 * ResultReceiverProxy. On the stub side, onTransact decodes a result call, reads the optional
 * Bundle and passes both to the ParcelableResultReceiver that owns the stub, either directly or
 * through its Handler.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiver extends IInterface {
   public static abstract class ResultReceiverStub extends Binder implements ResultReceiver {

      public ResultReceiverStub() {
         // Registering the descriptor lets queryLocalInterface in asInterface find this stub when
         // its binder is read back in the same process.
         this.attachInterface(this, "android.support.v4.os.IResultReceiver");
      }

      public static ResultReceiver asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
         if(local != null && local instanceof ResultReceiver) {
            return (ResultReceiver) local;
         }
         return new ResultReceiverProxy(binder);
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only FIRST_CALL_TRANSACTION carries a result; INTERFACE_TRANSACTION answers with the
         // descriptor, and any other code goes to Binder's default handling.
         if(code != FIRST_CALL_TRANSACTION) {
            if(code != INTERFACE_TRANSACTION) {
               return super.onTransact(code, data, reply, flags);
            }
            reply.writeString("android.support.v4.os.IResultReceiver");
            return true;
         }
         // The first call transaction carries an int result code, then an int flag. A nonzero flag means a
         // Bundle follows.
         data.enforceInterface("android.support.v4.os.IResultReceiver");
         int resultCode = data.readInt();
         Bundle resultData;
         if(data.readInt() != 0) {
            resultData = Bundle.CREATOR.createFromParcel(data);
         } else {
            resultData = null;
         }
         // The cast requires this stub to be a ParcelableResultReceiver.LocalStub; any other
         // subclass would throw ClassCastException here.
         ParcelableResultReceiver receiver = ((ParcelableResultReceiver.LocalStub) this).getReceiver();
         Handler handler = receiver.handler;
         if(handler != null) {
            handler.post(receiver.new ResultRunnable(resultCode, resultData));
         } else {
            receiver.onResult(resultCode, resultData);
         }
         // Returning true tells the binder layer the result call was handled.
         return true;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Holds only the remote binder. asBinder returns it, so writing this receiver to a parcel
       * again passes on the same remote binder.
       */
      public static class ResultReceiverProxy implements ResultReceiver {

         public IBinder binder;


         public ResultReceiverProxy(IBinder binder) {
            this.binder = binder;
         }

         @Override
         public IBinder asBinder() {
            return this.binder;
         }
      }
   }
}
