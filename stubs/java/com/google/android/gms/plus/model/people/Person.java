// Stand-in for Google+'s com.google.android.gms.plus.model.people.Person (play-services-plus, not served; own code): a Google+
// profile as the app reads it. Nothing makes one any more (see Plus.PeopleApi).
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Name getName();

    String getId();

    Image getImage();

    int getGender();

    interface Name {

        String getGivenName();

        String getFamilyName();
    }

    interface Image {

        String getUrl();
    }
}
