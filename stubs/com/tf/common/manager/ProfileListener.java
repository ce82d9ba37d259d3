// Stand-in for the framework's profile listener: told when the user's settings profile changes.
package com.tf.common.manager;

public interface ProfileListener {

    void onProfileChanged();
}
