/*
 * Static helpers with no shared state: readMetadata scans a mapped buffer's tagged records for one
 * table and returns a MetadataTable at its root, loadConsistencySet reflectively fetches a
 * platform set of int arrays, and createDefaultConfig picks a system-app provider for the
 * LOAD_EMOJI_FONT intent and wraps its font info in an EmojiCompatConfig.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import androidx.appcompat.app.nfe;
import androidx.appcompat.app.nft_2;
import app.concurrent.EmojiCompatConfig;
import app.concurrent.EmojiFontProvider;
import compat.Preconditions2;
import compat.ProviderResolver;
import flatbuffer.MetadataTable;
import task.EmojiFontInfo;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public abstract class EmojiFontHelper {
   public static MetadataTable readMetadata(MappedByteBuffer mappedBuffer) throws IOException {
      // A duplicate is used so the caller's buffer keeps its own position while this method moves
      // through the data.
      ByteBuffer buffer = mappedBuffer.duplicate();
      nfe reader = new nfe(buffer);
      reader.npp(4);
      // The short is masked to unsigned, so a raw -1 reads as 65535; any count over 100 is
      // rejected before scanning.
      int tableCount = ((ByteBuffer) reader.ngj).getShort() & 0xffff;
      if (tableCount > 100) {
         throw new IOException("Cannot read metadata.");
      }

      reader.npp(6);
      int entryIndex = 0;
      int tableIndex = 0;
      long metaOffset;
      // look for the "meta" table
      while (true) {
         if (tableIndex >= tableCount) {
            // -1 marks that no record carried the wanted tag, which skips the entry search and
            // falls through to the final exception.
            metaOffset = -1L;
            break;
         }

         int tag = ((ByteBuffer) reader.ngj).getInt();
         reader.npp(4);
         metaOffset = reader.nft();
         reader.npp(4);
         if (1835365473 == tag) {
            break;
         }

         tableIndex++;
      }

      if (metaOffset != -1L) {
         // The argument is the distance from the current position to metaOffset, e.g. metaOffset
         // 400 at position 60 gives 340.
         reader.npp((int) (metaOffset - ((ByteBuffer) reader.ngj).position()));
         reader.npp(12);
         long entryCount = reader.nft();
         // look for an "Emji" or "emji" entry inside the meta table
         while (entryIndex < entryCount) {
            int tag = ((ByteBuffer) reader.ngj).getInt();
            long dataOffset = reader.nft();
            reader.nft();
            // Any entry with another tag is counted and skipped.
            if (1164798569 != tag && 1701669481 != tag) {
               entryIndex++;
               continue;
            }

            ((Buffer) buffer).position((int) (dataOffset + metaOffset));
            // The position set just above treats the entry's data offset as relative to
            // metaOffset: metaOffset 400 and dataOffset 24 give 424.
            MetadataTable table = new MetadataTable();
            // Little-endian order is set here, before the root and vtable reads below.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int rootOffset = buffer.getInt(buffer.position());
            // The root lies at the current position plus the int stored there, e.g. 424 + 16 =
            // 440.
            int position = buffer.position() + rootOffset;
            table.buffer = buffer;
            table.position = position;
            // The vtable sits at the root minus the int stored at the root: 12 stored at 440 gives
            // 428, whose short becomes vtableSize.
            int vtableOffset = table.vtableOffset = position - buffer.getInt(position);
            table.vtableSize = table.buffer.getShort(vtableOffset);
            return table;
         }
      }

      // Reached when no record matched or the table held no accepted entry.
      throw new IOException("Cannot read metadata.");
   }

   /**
    * Returns the platform set only when the reflective call succeeds and every element is an
    * int[]; a null result, another element type or any thrown error, such as the class being
    * absent, gives an empty set.
    */
   public static Set loadConsistencySet() {
      try {
         Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet").invoke(null);
         if (result == null) {
            return Collections.emptySet();
         }

         Set set = (Set) result;
         Iterator iterator = set.iterator();
         while (iterator.hasNext()) {
            if (!(iterator.next() instanceof int[])) {
               return Collections.emptySet();
            }
         }

         return set;
      } catch (Throwable e) {
         return Collections.emptySet();
      }
   }

   /**
    * Returns null when no system-app provider resolves or ndh yields no font info.
    */
   public static EmojiCompatConfig createDefaultConfig(Context context) {
      nft_2 configFactory = new nft_2();
      PackageManager packageManager = context.getPackageManager();
      Preconditions2.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
      Iterator iterator = ((ProviderResolver) configFactory.ngj)
            .resolveProviders(packageManager, new Intent("androidx.content.action.LOAD_EMOJI_FONT")).iterator();

      ProviderInfo providerInfo;
      while (true) {
         // An exhausted iterator resets providerInfo to null, so a non-system provider seen last
         // is never used.
         if (!iterator.hasNext()) {
            providerInfo = null;
            break;
         }

         ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
         providerInfo = ((ProviderResolver) configFactory.ngj).toProviderInfo(resolveInfo);
         if (providerInfo == null) {
            continue;
         }

         ApplicationInfo applicationInfo = providerInfo.applicationInfo;
         // only providers from system apps are accepted
         if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
            break;
         }
      }

      EmojiFontInfo fontInfo = null;
      if (providerInfo != null) {
         try {
            fontInfo = configFactory.ndh(providerInfo, packageManager);
         } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged and fontInfo stays null, so the method returns null.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
         }
      }

      return fontInfo != null ? new EmojiCompatConfig(new EmojiFontProvider(context, fontInfo)) : null;
   }
}
