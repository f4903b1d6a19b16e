// Stand-in for Google Play services' Plus: not the real library; the current person and account
// name come from the device's Google account that the client signed in with.
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
	public static final String API = "plus";
	public static final String SCOPE_PLUS_LOGIN = "plus.login";
	public static final People PeopleApi = new People();
	public static final Accounts AccountApi = new Accounts();

	public static class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {
			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}

	public static class People {
		// Name: the account name before "@"; id: a number made from the account name; the account
		// holds no gender, so 0 is given; photo: an image of the quiz server (its "?sz=50" may be resized).
		public Person getCurrentPerson(GoogleApiClient client) {
			Account a = client.getSignedInAccount();
			return a == null ? null : new Person(a.name.split("@")[0], Long.toString(a.name.hashCode() & 0xffffffffL), 0,
					"http://www.quizserver.example/contentsws/image/c_8E44AD.png?sz=50");
		}
	}

	public static class Accounts {
		public String getAccountName(GoogleApiClient client) {
			Account a = client.getSignedInAccount();
			return a == null ? null : a.name;
		}
	}
}
