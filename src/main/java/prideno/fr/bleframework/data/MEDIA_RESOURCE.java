/*
 * Maps message sources to one-byte codes and back. The codes are not consecutive, since 2 and 5
 * name no source.
 */
package prideno.fr.bleframework.data;

public enum MEDIA_RESOURCE {
	MEDIA_RESOURCE_MESSAGE((byte) 1),
	MEDIA_RESOURCE_WECHAT((byte) 3),
	MEDIA_RESOURCE_QQ((byte) 4),
	MEDIA_RESOURCE_FACEBOOK((byte) 6),
	MEDIA_RESOURCE_TWITTER((byte) 7),
	MEDIA_RESOURCE_WHATSAPP((byte) 8),
	MEDIA_RESOURCE_FACEBOOK_MESSENGER((byte) 9),
	MEDIA_RESOURCE_INSTAGRAM((byte) 10),
	MEDIA_RESOURCE_LINKEDIN((byte) 11),
	; //end of List

	private byte value;

	private MEDIA_RESOURCE(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * Scans values() in order. Any byte without a match, such as 2, falls back to
	 * MEDIA_RESOURCE_MESSAGE rather than null.
	 */
	public static MEDIA_RESOURCE resourceOf(byte value) {
		for (MEDIA_RESOURCE resource : values()) {
			if (resource.value == value) return resource;
		}

		return MEDIA_RESOURCE_MESSAGE;
	}
}
