// Stand-in for Google+'s com.google.android.gms.plus.Plus (play-services-plus, not served; own code): the Google+ APIs were shut
// down in 2019, so the people API knows no person.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    /** Google+ profile lookups. */
    public interface People {

        /** The signed-in user's Google+ profile, or null when none is available. */
        Person getCurrentPerson(GoogleApiClient googleApiClient);
    }

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient googleApiClient) {
            Log.v("Plus", "getCurrentPerson: Google+ is gone, no person");
            return null;
        }
    };

    private Plus() {
    }
}
