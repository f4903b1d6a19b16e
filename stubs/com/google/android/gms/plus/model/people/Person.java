// Stand-in for Google Play services' Person: not the real library; the profile of the signed-in
// device account, as Plus.PeopleApi makes it.
package com.google.android.gms.plus.model.people;

public class Person {

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String displayName, id;
	private final int gender;
	private final Image image;

	public Person(String displayName, String id, int gender, String imageUrl) {
		this.displayName = displayName;
		this.id = id;
		this.gender = gender;
		image = new Image(imageUrl);
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	public int getGender() {
		return gender;
	}

	public Image getImage() {
		return image;
	}
}
