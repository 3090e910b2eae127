/*
 * Builds the navigation action that carries a news title and content, packing them into a Bundle
 * under the keys "title" and "content", the same keys NewsContentArgs.fromBundle reads back.
 */
package app.news;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.galtevia.R;

import java.util.HashMap;

public class NewsDirections {

    /**
     * Only way to get the action, since its constructor is private; both strings must be non-null.
     */
    @NonNull
    public static NewsToContentAction toContentAction(@NonNull String title, @NonNull String content) {
        return new NewsToContentAction(title, content);
    }

    public static class NewsToContentAction implements NavDirections {

        private final HashMap arguments = new HashMap();

        /**
         * The non-null annotations are not enforced at run time, so these checks throw
         * IllegalArgumentException on null; a null content fails after title is already stored,
         * but that half-filled object is never returned.
         */
        private NewsToContentAction(@NonNull String title, @NonNull String content) {
            if (title == null) {
                throw new IllegalArgumentException(
                    "Argument \"title\" is marked as non-null but was passed a null value.");
            }
            arguments.put("title", title);
            if (content == null) {
                throw new IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.");
            }
            arguments.put("content", content);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Builds a fresh Bundle on each call, so changes made to it do not reach this action.
            Bundle __result = new Bundle();
            if (arguments.containsKey("title")) {
                String title = (String) arguments.get("title");
                __result.putString("title", title);
            }
            if (arguments.containsKey("content")) {
                String content = (String) arguments.get("content");
                __result.putString("content", content);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            // Resource id of the navigation action; it also takes part in equals, hashCode and
            // toString.
            return R.id.action_fragmentNews_to_fragmentNewsContent;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getContent() {
            return (String) arguments.get("content");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getTitle() {
            return (String) arguments.get("title");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            NewsToContentAction that = (NewsToContentAction) object;
            if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
                return false;
            }
            if (arguments.containsKey("content") != that.arguments.containsKey("content")) {
                return false;
            }
            if (getContent() != null ? !getContent().equals(that.getContent())
                : that.getContent() != null) {
                return false;
            }
            // Two actions are equal only when title, content and action id all match.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
            result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
            // Example: title "A" and content "B" reach 3042 after the first two steps, then
            // 31*3042 + actionId = 94302 + actionId.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionFragmentNewsToFragmentNewsContent(actionId=" + getActionId() + "){"
                + "title="
                + getTitle()
                + ", content="
                + getContent()
                + "}";
        }
    }
}
