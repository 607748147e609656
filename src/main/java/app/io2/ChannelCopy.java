/*
 * Copies every byte a readable channel yields into a file channel, flushes the file's content to
 * storage, then closes both channels even when the copy throws.
 */
package app.io2;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopy{
	public static void copyChannel(ReadableByteChannel source, FileChannel destination) throws IOException{
		try{
			// At API level 23 or lower the copy goes through stream wrappers in 4096-byte chunks;
			// newer levels use transferFrom starting at file position 0.
			if(Build.VERSION.SDK_INT <= 23) {
				InputStream inputStream = Channels.newInputStream(source);
				OutputStream outputStream = Channels.newOutputStream(destination);
				byte[] buffer = new byte[4096];

				int transferred;
				while((transferred = inputStream.read(buffer)) > 0)
					outputStream.write(buffer, 0, transferred);
			}
			else
				destination.transferFrom(source, 0, Long.MAX_VALUE);
			
			destination.force(false);
		}
		finally{
			source.close();
			destination.close();
		}
	}
}
