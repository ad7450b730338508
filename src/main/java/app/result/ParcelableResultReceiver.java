/*
 * Lets a result callback travel inside a Parcel as a binder. Writing the object puts the binder of
 * its LocalStub into the parcel. Reading one back turns that binder into a ResultReceiver through
 * ResultReceiverStub.asInterface. Result transactions that arrive on a stub reach onResult of the
 * instance that created the stub.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ParcelableResultReceiver implements Parcelable {

   public static final Creator<ParcelableResultReceiver> CREATOR = new Creator<ParcelableResultReceiver>() {
      public ParcelableResultReceiver createFromParcel(Parcel parcel) {
         return new ParcelableResultReceiver(parcel);
      }

      public ParcelableResultReceiver[] newArray(int size) {
         return new ParcelableResultReceiver[size];
      }
   };
   /**
    * Fixed at null, so onTransact always calls onResult directly instead of posting a
    * ResultRunnable.
    */
   public final Handler handler = null;
   public ResultReceiver receiver;


   public ParcelableResultReceiver(Parcel parcel) {
      // A parcel holding a null binder leaves receiver null, so the first writeToParcel on this
      // copy creates a new stub of its own.
      this.receiver = ResultReceiver.ResultReceiverStub.asInterface(parcel.readStrongBinder());
   }

   public void onResult(int resultCode, Bundle resultData) {}

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The lock makes concurrent writers create and share a single stub, so every parcel written
      // from this instance carries the same binder.
      synchronized(this) {
         if(this.receiver == null) {
            this.receiver = new LocalStub();
         }

         parcel.writeStrongBinder(this.receiver.asBinder());
      }
   }

   public class LocalStub extends ResultReceiver.ResultReceiverStub {

      public LocalStub() {}

      ParcelableResultReceiver getReceiver() {
         return ParcelableResultReceiver.this;
      }
   }

   /**
    * Wraps one result for posting to a Handler; it is only created when handler is non-null.
    */
   public class ResultRunnable implements Runnable {

      public final int resultCode;
      public final Bundle resultData;


      public ResultRunnable(int resultCode, Bundle resultData) {
         this.resultCode = resultCode;
         this.resultData = resultData;
      }

      @Override
      public void run() {
         ParcelableResultReceiver.this.onResult(this.resultCode, this.resultData);
      }
   }
}
