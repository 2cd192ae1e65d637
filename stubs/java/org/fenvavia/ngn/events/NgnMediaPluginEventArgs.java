// Stand-in for the Doubango NGN SIP/video engine (org.fenvavia.ngn, a renamed IMSDroid/Doubango NGN stack,
// not served by any registry): only the members this app uses. No SIP server and no media: registration
// and calls go through their states on this device and report them as the stack's broadcast events.
package org.fenvavia.ngn.events;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvavia.ngn.media.NgnMediaType;

/**
 * A media plugin (audio/video producer or consumer) of a session started or stopped. The stand-in has no
 * media plugins, so it sends none.
 */
public class NgnMediaPluginEventArgs extends NgnEventArgs {
	public static final String ACTION_MEDIA_PLUGIN_EVENT = "org.fenvavia.ngn.ACTION_MEDIA_PLUGIN_EVENT";

	private final long pluginId;
	private final NgnMediaType mediaType;
	private final NgnMediaPluginEventTypes eventType;

	public NgnMediaPluginEventArgs(long pluginId, NgnMediaType mediaType, NgnMediaPluginEventTypes eventType) {
		this.pluginId = pluginId;
		this.mediaType = mediaType;
		this.eventType = eventType;
	}

	public long getPluginId() {
		return pluginId;
	}

	public NgnMediaType getMediaType() {
		return mediaType;
	}

	public NgnMediaPluginEventTypes getEventType() {
		return eventType;
	}

	@Override
	protected void write(Parcel out) {
		out.writeLong(pluginId);
		out.writeString(mediaType.name());
		out.writeString(eventType.name());
	}

	public static final Parcelable.Creator<NgnMediaPluginEventArgs> CREATOR = new Parcelable.Creator<NgnMediaPluginEventArgs>() {
		@Override
		public NgnMediaPluginEventArgs createFromParcel(Parcel in) {
			return new NgnMediaPluginEventArgs(in.readLong(), NgnMediaType.valueOf(in.readString()),
					NgnMediaPluginEventTypes.valueOf(in.readString()));
		}

		@Override
		public NgnMediaPluginEventArgs[] newArray(int size) {
			return new NgnMediaPluginEventArgs[size];
		}
	};
}
