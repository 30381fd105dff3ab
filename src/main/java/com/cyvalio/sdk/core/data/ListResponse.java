/*
 * Answer for the list pages: on success, data holds one Item per entry, each with a title and its
 * content.
 */
package com.cyvalio.sdk.core.data;

import java.util.List;

/**
 * A list the server holds for the signed-in account (gift bags, activity gift bags, notices): one
 * item each, a title and its content.
 */
public class ListResponse extends BaseResponse {
    public List<Item> data;

    public static class Item {
        public String title;
        public String content;
    }
}
