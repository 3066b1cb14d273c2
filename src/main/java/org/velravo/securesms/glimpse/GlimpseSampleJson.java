/*
 * Holds two JSON documents as public static strings, each built by concatenating escaped string
 * literals. The first wraps a stories array of posts and a polls array of polls next to a zlen
 * object whose arrays are empty and whose other members are null. The second wraps a single
 * zwFeeds array in which posts and polls sit side by side. Posts carry postId, media names, like
 * and comment counts and a feedType such as image, video or announcement, while polls carry id,
 * options, result, votes and feedType poll. Neither field is final, so a reassignment by any
 * caller changes the text every later reader sees.
 */
package org.velravo.securesms.glimpse;

/**
 * feedData is one JSON object whose keys are zlen, stories and polls, and the filled entries live
 * only in the two top-level arrays. Every operand of its concatenation is a literal, so Java folds
 * the whole expression into one constant string. Some entries are joined as },{ with no newline,
 * which JSON ignores because whitespace between tokens has no meaning. postId does not tell
 * entries apart here: 2 appears three times in stories. In each poll, totalVotes equals the sum of
 * its result voteCounts, for example poll 10 gives 10 + 15 + 2 + 1 = 28, and votedOptionId names
 * one of that poll's option ids, 1386.
 */
public class GlimpseSampleJson {

    // Feed
    public static String feedData =
            "{\n" +
                    "  \"zlen\": {\n" +
                    "    \"polls\": [],\n" +
                    "    \"stories\": [],\n" +
                    "    \"masters\": null,\n" +
                    "    \"zwFeeds\": null\n" +
                    "  },\n" +
                    "  \"stories\": [\n" +
                    "    {\n" +
                    "      \"postId\": 22,\n" +
                    "      \"postUrl\": \"glimpse4\",\n" +
                    "      \"lastUpdated\": 1644895138855,\n" +
                    "      \"userId\": \"2\",\n" +
                    "      \"name\": \"Nivaan Patel\",\n" +
                    "      \"displayName\": \"Nivaan Patel\",\n" +
                    "      \"picture\": \"ranimg10\",\n" +
                    "      \"thumbnail\": \"ranimg10\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"zlen_code_zw\",\n" +
                    "      \"likesCount\": 86,\n" +
                    "      \"commentsCount\": 48,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"video\",\n" +
                    "      \"caption\": \"Sugar Rush! #minicupcakes\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": false,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },"+
                    "{\n" +
                            "      \"postId\": 1,\n" +
                            "      \"postUrl\": \"glimpse13\",\n" +
                            "      \"lastUpdated\": 1644830125385,\n" +
                            "      \"userId\": \"1\",\n" +
                            "      \"name\": \"Vihaan Khosla\",\n" +
                            "      \"displayName\": \"Vihaan Khosla\",\n" +
                            "      \"picture\": \"ranimg9\",\n" +
                            "      \"thumbnail\": \"ranimg9\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 52,\n" +
                            "      \"commentsCount\": 30,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"image\",\n" +
                            "      \"caption\": \"mesmerising Himalayas #gulmarg \",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 2,\n" +
                            "      \"postUrl\": \"texting\",\n" +
                            "      \"lastUpdated\": 1644895911007,\n" +
                            "      \"userId\": \"2\",\n" +
                            "      \"name\": \"Riya Sen\",\n" +
                            "      \"displayName\": \"Riya Sen\",\n" +
                            "      \"picture\": \"ranimg7\",\n" +
                            "      \"thumbnail\": \"ranimg7\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 43,\n" +
                            "      \"commentsCount\": 28,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"image\",\n" +
                            "      \"caption\": \"House party at my place next weekend\",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 2,\n" +
                            "      \"postUrl\": \"glimpse40\",\n" +
                            "      \"lastUpdated\": 1644895138855,\n" +
                            "      \"userId\": \"2\",\n" +
                            "      \"name\": \"Kajal Mitra\",\n" +
                            "      \"displayName\": \"Kajal Mitra\",\n" +
                            "      \"picture\": \"ranimg6\",\n" +
                            "      \"thumbnail\": \"ranimg6\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 43,\n" +
                            "      \"commentsCount\": 28,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"image\",\n" +
                            "      \"caption\": \"House party at my place next weekend\",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 2,\n" +
                            "      \"postUrl\": \"glimpseannouncement1\",\n" +
                            "      \"lastUpdated\": 1644895138855,\n" +
                            "      \"userId\": \"2\",\n" +
                            "      \"name\": \"Riya\",\n" +
                            "      \"displayName\": \"Riya\",\n" +
                            "      \"picture\": \"ranimg11\",\n" +
                            "      \"thumbnail\": \"ranimg11\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 72,\n" +
                            "      \"commentsCount\": 56,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"announcement\",\n" +
                            "      \"caption\": \"House party at my place next weekend\",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 1001,\n" +
                            "      \"postUrl\": \"glimpse6\",\n" +
                            "      \"lastUpdated\": 1644830125350,\n" +
                            "      \"userId\": \"2\",\n" +
                            "      \"name\": \"Kiran Kale\",\n" +
                            "      \"displayName\": \"Kiran Kale\",\n" +
                            "      \"picture\": \"ranimg7\",\n" +
                            "      \"thumbnail\": \"ranimg7\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"name_status_zw\",\n" +
                            "      \"likesCount\": 95,\n" +
                            "      \"commentsCount\": 34,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"video\",\n" +
                            "      \"caption\": \"The need for speed is real! #powerboat \",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 1002,\n" +
                            "      \"postUrl\": \"glimpse50\",\n" +
                            "      \"lastUpdated\": 1644895911007,\n" +
                            "      \"userId\": \"1\",\n" +
                            "      \"name\": \"Manav\",\n" +
                            "      \"displayName\": \"Manav\",\n" +
                            "      \"picture\": \"ranimg9\",\n" +
                            "      \"thumbnail\": \"ranimg9\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 92,\n" +
                            "      \"commentsCount\": 56,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"image\",\n" +
                            "      \"caption\": \"Not so candid #photography #travel \",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },"+
                    "{\n" +
                            "      \"postId\": 3,\n" +
                            "      \"postUrl\": \"glimpseannouncement2\",\n" +
                            "      \"lastUpdated\": 1644846563122,\n" +
                            "      \"userId\": \"3\",\n" +
                            "      \"name\": \"Anamika Singh\",\n" +
                            "      \"displayName\": \"Anamika Singh\",\n" +
                            "      \"picture\": \"ranimg7\",\n" +
                            "      \"thumbnail\": \"ranimg7\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 74,\n" +
                            "      \"commentsCount\": 41,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"announcement\",\n" +
                            "      \"caption\": \"When life gives you lemons, have tequila\",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": false,\n" +
                            "      \"zlenWorld\": false,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    }\n" +
                    "    ],\n" +
                    "    \n" +
                    "  \"polls\": [\n" +
                    "    {\n" +
                    "      \"id\": 10,\n" +
                    "      \"userId\": \"78\",\n" +
                    "      \"content\": \"Summer 2022 plans ?\",\n" +
                    "      \"expiryAt\": 1645175219246,\n" +
                    "      \"lastUpdated\": 1644895911007,\n" +
                    "      \"options\": [\n" +
                    "        {\n" +
                    "          \"id\": 1385,\n" +
                    "          \"serialNo\": \"1\",\n" +
                    "          \"content\": \"Goa\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1386,\n" +
                    "          \"serialNo\": \"2\",\n" +
                    "          \"content\": \"Manali\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1387,\n" +
                    "          \"serialNo\": \"3\",\n" +
                    "          \"content\": \"Dubai\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1389,\n" +
                    "          \"serialNo\": \"4\",\n" +
                    "          \"content\": \"Bangkok\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"audience\": [],\n" +
                    "      \"media\": [],\n" +
                    "      \"result\": [\n" +
                    "        {\n" +
                    "          \"optionId\": 1385,\n" +
                    "          \"voteCount\": 10\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"optionId\": 1386,\n" +
                    "          \"voteCount\": 15\n" +
                    "        }\n" +
                    "        ,\n" +
                    "        {\n" +
                    "          \"optionId\": 1387,\n" +
                    "          \"voteCount\": 2\n" +
                    "        }\n" +
                    "        ,\n" +
                    "        {\n" +
                    "          \"optionId\": 1389,\n" +
                    "          \"voteCount\": 1\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"votes\": {\n" +
                    "        \"1385\": [123, 234, 456],\n" +
                    "        \"1386\": [789, 879],\n" +
                    "        \"1387\": [],\n" +
                    "        \"1389\": []\n" +
                    "      },\n" +
                    "      \"isVoted\": true,\n" +
                    "      \"votedOptionId\": 1386,\n" +
                    "      \"totalVotes\": 28,\n" +
                    "      \"feedType\": \"poll\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"isZlenWorld\": false,\n" +
                    "      \"isAnonymous\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": 15,\n" +
                    "      \"userId\": \"45\",\n" +
                    "      \"content\": \"What type of texter are you? \",\n" +
                    "      \"expiryAt\": 1645175219246,\n" +
                    "      \"lastUpdated\": 1644830125385,\n" +
                    "      \"options\": [\n" +
                    "        {\n" +
                    "          \"id\": 2385,\n" +
                    "          \"serialNo\": \"1\",\n" +
                    "          \"content\": \"Will reply within 2 seconds\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 2386,\n" +
                    "          \"serialNo\": \"2\",\n" +
                    "          \"content\": \"Will reply after 1 week\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"audience\": [],\n" +
                    "      \"media\": [],\n" +
                    "      \"result\": [\n" +
                    "        {\n" +
                    "          \"optionId\": 2385,\n" +
                    "          \"voteCount\": 15\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"optionId\": 2386,\n" +
                    "          \"voteCount\": 19\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"votes\": {\n" +
                    "        \"1385\": [1256],\n" +
                    "        \"1386\": [1259]\n" +
                    "      },\n" +
                    "      \"isVoted\": true,\n" +
                    "      \"votedOptionId\": 2385,\n" +
                    "      \"totalVotes\": 34,\n" +
                    "      \"feedType\": \"poll\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"isZlenWorld\": false,\n" +
                    "      \"isAnonymous\": false\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}";



    /**
     * zwData is a JSON object with one key, zwFeeds, whose array holds posts and polls in one
     * sequence, with poll 340 as the tenth entry and poll 403 further down. A reader tells them
     * apart by their fields: polls have id, options, result and votes, and here they also have
     * displayName, picture and thumbnail. In this data every entry with anonymous true has empty
     * name, displayName, picture and thumbnail. postId 15417 appears five times and 15067 twice.
     * totalVotes again sums the result counts: 1520 + 1000 = 2520 and 1685 + 1500 + 500 = 3685.
     * Two captions contain non-ASCII punctuation, which stays intact only if the source file is
     * compiled with the encoding it was saved in.
     */
    public static String zwData =   "{\n" +
            "  \"zwFeeds\": [\n" +
            "    {\n" +
            "      \"postId\": 15463,\n" +
            "      \"postUrl\": \"glimpse6\",\n" +
            "      \"lastUpdated\": 1644900966883,\n" +
            "      \"userId\": \"d1700677-36ad-457a-a267-ebf91e012ba0\",\n" +
            "      \"name\": \"\",\n" +
            "      \"displayName\": \"\",\n" +
            "      \"picture\": \"\",\n" +
            "      \"thumbnail\": \"\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"\",\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"likesCount\": 32,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"Spotted Melman from Madagascar !\",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": \"\",\n" +
            "      \"anonymous\": true,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"postId\": 15453,\n" +
            "      \"postUrl\": \"glimpse5\",\n" +
            "      \"lastUpdated\": 1644894806970,\n" +
            "      \"userId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429\",\n" +
            "      \"name\": \"Riya Sen\",\n" +
            "      \"displayName\": \"Riya Sen\",\n" +
            "      \"picture\": \"ranimg6\",\n" +
            "      \"thumbnail\": \"ranimg6\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"\",\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"likesCount\": 256,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"Night time views in Udaipur\",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429_1644894802702\",\n" +
            "      \"anonymous\": false,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"postId\": 15291,\n" +
            "      \"postUrl\": \"glimpse4\",\n" +
            "      \"lastUpdated\": 1644693079958,\n" +
            "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
            "      \"name\": \"\",\n" +
            "      \"displayName\": \"\",\n" +
            "      \"picture\": \"\",\n" +
            "      \"thumbnail\": \"\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"\",\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"likesCount\": 528,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"Sugar Rush! #minicupcakes (Feeds)\",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": \"A913BE42-48FF-4D01-87E8-1F51E116F650\",\n" +
            "      \"anonymous\": true,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"postId\": 15417,\n" +
            "      \"postUrl\": \"glimpse3\",\n" +
            "      \"lastUpdated\": 1644900966883,\n" +
            "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
            "      \"name\": \"Kajal Mitra\",\n" +
            "      \"displayName\": \"Kajal Mitra\",\n" +
            "      \"picture\": \"ranimg11\",\n" +
            "      \"thumbnail\": \"ranimg11\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"video/mp4\",\n" +
            "      \"videoPath\": \"glimpsevideo16\",\n" +
            "      \"likesCount\": 152,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"Picking up a new hobby #skiing #gulmarg\",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": \"\",\n" +
            "      \"anonymous\": false,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"postId\": 15074,\n" +
            "      \"postUrl\": \"glimpse2\",\n" +
            "      \"lastUpdated\": 1643435190735,\n" +
            "      \"userId\": \"62ee7e22-0ed0-4cce-8c5e-a89d6c0e1b2c\",\n" +
            "      \"name\": \"Kareena singh\",\n" +
            "      \"displayName\": \"Kareena singh\",\n" +
            "      \"picture\": \"ranimg7\",\n" +
            "      \"thumbnail\": \"ranimg7\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"\",\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"likesCount\": 328,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"Can anyone guess this dessert? \",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": null,\n" +
            "      \"anonymous\": false,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },\n" +
            "    {\n" +
            "      \"postId\": 15374,\n" +
            "      \"postUrl\": \"glimpse1\",\n" +
            "      \"lastUpdated\": 1644835644120,\n" +
            "      \"userId\": \"1c555fc9-2d9a-44bd-9261-e58832838094\",\n" +
            "      \"name\": \"\",\n" +
            "      \"displayName\": \"\",\n" +
            "      \"picture\": \"\",\n" +
            "      \"thumbnail\": \"\",\n" +
            "      \"imageType\": \"image/jpeg\",\n" +
            "      \"videoType\": \"\",\n" +
            "      \"videoPath\": \"\",\n" +
            "      \"likesCount\": 308,\n" +
            "      \"commentsCount\": 0,\n" +
            "      \"isLikedByMe\": false,\n" +
            "      \"feedType\": \"image\",\n" +
            "      \"caption\": \"its always an appropriate time to eat ice \",\n" +
            "      \"announcementUrl\": \"\",\n" +
            "      \"isMasterFeed\": false,\n" +
            "      \"feedSubTypeId\": 1,\n" +
            "      \"feedTags\": null,\n" +
            "      \"rank\": null,\n" +
            "      \"collectionId\": \"BC4F7B2B-3D44-4492-BEC9-DB2F5029EDA9\",\n" +
            "      \"anonymous\": true,\n" +
            "      \"zlenWorld\": true,\n" +
            "      \"myFeed\": null,\n" +
            "      \"banned\": null\n" +
            "    },"+
                "{\n" +
                        "      \"postId\": 15417,\n" +
                        "      \"postUrl\": \"glimpse3\",\n" +
                        "      \"lastUpdated\": 1644848488415,\n" +
                        "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                        "      \"name\": \"Vihaan Khosla\",\n" +
                        "      \"displayName\": \"Vihaan Khosla\",\n" +
                        "      \"picture\": \"ranimg10\",\n" +
                        "      \"thumbnail\": \"ranimg10\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"video/mp4\",\n" +
                        "      \"videoPath\": \"glimpsevideo15\",\n" +
                        "      \"likesCount\": 73,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Silence is underrated #bymyself #neilisland\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"\",\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                "    {\n" +
                        "      \"postId\": 15448,\n" +
                        "      \"postUrl\": \"glimpse11\",\n" +
                        "      \"lastUpdated\": 1644865991214,\n" +
                        "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 176,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Views from Bhutan!\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b_1644865989709\",\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },"+
                "{\n" +
                        "      \"postId\": 15417,\n" +
                        "      \"postUrl\": \"glimpse3\",\n" +
                        "      \"lastUpdated\": 1644848488415,\n" +
                        "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                        "      \"name\": \"Nivaan Patel\",\n" +
                        "      \"displayName\": \"Nivaan Patel\",\n" +
                        "      \"picture\": \"ranimg9\",\n" +
                        "      \"thumbnail\": \"ranimg9\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"video/mp4\",\n" +
                        "      \"videoPath\": \"glimpsevideo14\",\n" +
                        "      \"likesCount\": 822,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Enjoying my morning breakfast.. what’s your view like #beach #andamans\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"\",\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
            "    {\n" +
                    "      \"id\": 340,\n" +
                    "      \"userId\": \"a3b64779-c6bb-4afe-9897-4d74f4fd81c6\",\n" +
                    "      \"displayName\": \"Manav Mistra\",\n" +
                    "      \"picture\": \"ranimg8\",\n" +
                    "      \"thumbnail\": \"ranimg8\",\n" +
                    "      \"content\": \"Do you think pineapple belongs on Pizza\",\n" +
                    "      \"expiryAt\": 1645831151000,\n" +
                    "      \"lastUpdated\": 1644655473669,\n" +
                    "      \"options\": [\n" +
                    "        {\n" +
                    "          \"id\": 1059,\n" +
                    "          \"serialNo\": \"1\",\n" +
                    "          \"content\": \"Yes\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1060,\n" +
                    "          \"serialNo\": \"2\",\n" +
                    "          \"content\": \"No\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"audience\": [],\n" +
                    "      \"media\": [],\n" +
                    "      \"result\": [\n" +
                    "        {\n" +
                    "          \"optionId\": 1059,\n" +
                    "          \"voteCount\": 1520\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"optionId\": 1060,\n" +
                    "          \"voteCount\": 1000\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"votes\": {\n" +
                    "        \"1059\": [\n" +
                    "          101\n" +
                    "        ],\n" +
                    "        \"1060\": [\n" +
                    "          550,250\n" +
                    "        ]\n" +
                    "      },\n" +
                    "      \"isVoted\": true,\n" +
                    "      \"votedOptionId\": 1059,\n" +
                    "      \"totalVotes\": 2520,\n" +
                    "      \"feedType\": \"poll\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"isZlenWorld\": true,\n" +
                    "      \"isAnonymous\": false\n" +
                    "    },"+
                        "{\n" +
                        "      \"postId\": 15417,\n" +
                        "      \"postUrl\": \"glimpse3\",\n" +
                        "      \"lastUpdated\": 1644848488415,\n" +
                        "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                        "      \"name\": \"Kiran Kale\",\n" +
                        "      \"displayName\": \"Kiran Kale\",\n" +
                        "      \"picture\": \"ranimg10\",\n" +
                        "      \"thumbnail\": \"ranimg10\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"video/mp4\",\n" +
                        "      \"videoPath\": \"glimpsevideo13\",\n" +
                        "      \"likesCount\": 345,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Love me a good morning swim #havelock #taj\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"\",\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                    "    {\n" +
                    "      \"postId\": 14753,\n" +
                    "      \"postUrl\": \"newbatmananno\",\n" +
                    "      \"lastUpdated\": 1644900966883,\n" +
                    "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                    "      \"name\": \"Kavita Patel\",\n" +
                    "      \"displayName\": \"Kavita Patel\",\n" +
                    "      \"picture\": \"ranimg7\",\n" +
                    "      \"thumbnail\": \"ranimg7\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 68,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"announcement\",\n" +
                    "      \"caption\": null,\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15520,\n" +
                    "      \"postUrl\": \"glimpse12\",\n" +
                    "      \"lastUpdated\": 1644928597567,\n" +
                    "      \"userId\": \"f71f26ea-7f31-4708-a14c-581262c3c186\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"video/mp4\",\n" +
                    "      \"videoPath\": \"glimpsevideo1\",\n" +
                    "      \"likesCount\": 120,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Snowboard is so cool! #bucketlist #winters\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"\",\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },"+
                        "{\n" +
                        "      \"postId\": 15417,\n" +
                        "      \"postUrl\": \"glimpse3\",\n" +
                        "      \"lastUpdated\": 1644848488415,\n" +
                        "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                        "      \"name\": \"Sejal Ram\",\n" +
                        "      \"displayName\": \"Sejal Ram\",\n" +
                        "      \"picture\": \"ranimg11\",\n" +
                        "      \"thumbnail\": \"ranimg11\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"video/mp4\",\n" +
                        "      \"videoPath\": \"glimpsevideo12\",\n" +
                        "      \"likesCount\": 1052,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Peaceful afternoons be like… #kerala\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"\",\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                    "      \"postId\": 15065,\n" +
                    "      \"postUrl\": \"glimpse16\",\n" +
                    "      \"lastUpdated\": 1643392454272,\n" +
                    "      \"userId\": \"27adf0b8-77e5-4215-9614-541668d15945\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 35,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Luxury in Kumarakom #taj \",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15186,\n" +
                    "      \"postUrl\": \"glimpse14\",\n" +
                    "      \"lastUpdated\": 1644318133601,\n" +
                    "      \"userId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429\",\n" +
                    "      \"name\": \"Anamika Singh\",\n" +
                    "      \"displayName\": \"Anamika Singh\",\n" +
                    "      \"picture\": \"ranimg7\",\n" +
                    "      \"thumbnail\": \"ranimg7\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 28,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"quiet afternoons by the pond #kerala #summers\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 14871,\n" +
                    "      \"postUrl\": \"glimpse15\",\n" +
                    "      \"lastUpdated\": 1643010052484,\n" +
                    "      \"userId\": \"fae11474-e295-4108-b7c2-70216ff9c6f4\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 255,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Loktak Lake in Manipur\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                        "    {\n" +
                        "      \"postId\": 15155,\n" +
                        "      \"postUrl\": \"glimpse47\",\n" +
                        "      \"lastUpdated\": 1643626723177,\n" +
                        "      \"userId\": \"62ee7e22-0ed0-4cce-8c5e-a89d6c0e1b2c\",\n" +
                        "      \"name\": \"Ketki Bhat \",\n" +
                        "      \"displayName\": \"Ketki Bhat \",\n" +
                        "      \"picture\": \"ranimg6\",\n" +
                        "      \"thumbnail\": \"ranimg6\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 52,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Beautiful traditional home #nagaland\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": null,\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15274,\n" +
                    "      \"postUrl\": \"glimpse31\",\n" +
                    "      \"lastUpdated\": 1644691806165,\n" +
                    "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                    "      \"name\": \"Anaira Kapoor\",\n" +
                    "      \"displayName\": \"Anaira Kapoor\",\n" +
                    "      \"picture\": \"ranimg11\",\n" +
                    "      \"thumbnail\": \"ranimg11\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 95,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Mumbai meri jaan! #sealink taj\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"D764707D-7AD6-4F25-9C31-386F61DF8D68\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15430,\n" +
                    "      \"postUrl\": \"glimpse16\",\n" +
                    "      \"lastUpdated\": 1644851755365,\n" +
                    "      \"userId\": \"17bce2cc-6b0b-4110-909a-659ebeac9d0b\",\n" +
                    "      \"name\": \"Meera \",\n" +
                    "      \"displayName\": \"Meera \",\n" +
                    "      \"picture\": \"ranimg7\",\n" +
                    "      \"thumbnail\": \"ranimg7\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"video/mp4\",\n" +
                    "      \"videoPath\": \"glimpsevideo2\",\n" +
                    "      \"likesCount\": 65,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Nat Geo in real life #turtles #scubadiving #oceanlife\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15034,\n" +
                    "      \"postUrl\": \"glimpse32\",\n" +
                    "      \"lastUpdated\": 1643361416778,\n" +
                    "      \"userId\": \"62ee7e22-0ed0-4cce-8c5e-a89d6c0e1b2c\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 456,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"announcement55\",\n" +
                    "      \"caption\": \"Wild adventures #andamans\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15431,\n" +
                    "      \"postUrl\": \"glimpse33\",\n" +
                    "      \"lastUpdated\": 1644853463786,\n" +
                    "      \"userId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429\",\n" +
                    "      \"name\": \"Riya Sen\",\n" +
                    "      \"displayName\": \"Riya Sen\",\n" +
                    "      \"picture\": \"ranimg11\",\n" +
                    "      \"thumbnail\": \"ranimg11\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 382,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Time to get the tan #havelock #beach #traveldiaries\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429_1644853463357\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15290,\n" +
                    "      \"postUrl\": \"glimpse34\",\n" +
                    "      \"lastUpdated\": 1644693078802,\n" +
                    "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 32,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Nothing like a summer getaway #andamans #taj #luxury\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"A913BE42-48FF-4D01-87E8-1F51E116F650\",\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"id\": 403,\n" +
                    "      \"userId\": \"a3b64779-c6bb-4afe-9897-4d74f4fd81c6\",\n" +
                    "      \"displayName\": \"Sejal Ram\",\n" +
                    "      \"picture\": \"ranimg6\",\n" +
                    "      \"thumbnail\": \"ranimg6\",\n" +
                    "      \"content\": \"Best superhero movie\",\n" +
                    "      \"expiryAt\": 1645569131000,\n" +
                    "      \"lastUpdated\": 1643597096324,\n" +
                    "      \"options\": [\n" +
                    "        {\n" +
                    "          \"id\": 1249,\n" +
                    "          \"serialNo\": \"1\",\n" +
                    "          \"content\": \"Dark Knight\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1250,\n" +
                    "          \"serialNo\": \"2\",\n" +
                    "          \"content\": \"Spiderman No Way Home\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"id\": 1251,\n" +
                    "          \"serialNo\": \"3\",\n" +
                    "          \"content\": \"Avengers Endgame\",\n" +
                    "          \"isDeleted\": false\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"audience\": [],\n" +
                    "      \"media\": [],\n" +
                    "      \"result\": [\n" +
                    "        {\n" +
                    "          \"optionId\": 1249,\n" +
                    "          \"voteCount\": 1685\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"optionId\": 1250,\n" +
                    "          \"voteCount\": 1500\n" +
                    "        },\n" +
                    "        {\n" +
                    "          \"optionId\": 1251,\n" +
                    "          \"voteCount\": 500\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"votes\": {\n" +
                    "        \"1249\": [\n" +
                    "          101\n" +
                    "        ],\n" +
                    "        \"1250\": [\n" +
                    "          550,250\n" +
                    "        ],\n" +
                    "        \"1251\": [\n" +
                    "          550,250\n" +
                    "        ]\n" +
                    "      },\n" +
                    "      \"isVoted\": true,\n" +
                    "      \"votedOptionId\": 1251,\n" +
                    "      \"totalVotes\": 3685,\n" +
                    "      \"feedType\": \"poll\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"isZlenWorld\": true,\n" +
                    "      \"isAnonymous\": false\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15283,\n" +
                    "      \"postUrl\": \"glimpse35\",\n" +
                    "      \"lastUpdated\": 1644692531903,\n" +
                    "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 82,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"The perfect breakfast does exist !\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"74719F18-6604-4557-870B-6E7B73503131\",\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15507,\n" +
                    "      \"postUrl\": \"glimpse37\",\n" +
                    "      \"lastUpdated\": 1644914844540,\n" +
                    "      \"userId\": \"c51eb73e-f90d-4967-a75b-c8a0b3184495\",\n" +
                    "      \"name\": \"Anaira Kapoor\",\n" +
                    "      \"displayName\": \"Anaira Kapoor\",\n" +
                    "      \"picture\": \"ranimg7\",\n" +
                    "      \"thumbnail\": \"ranimg7\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 132,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Hitting the golf course in the morning #birdie\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"null\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15351,\n" +
                    "      \"postUrl\": \"glimpse36\",\n" +
                    "      \"lastUpdated\": 1644823325264,\n" +
                    "      \"userId\": \"1c555fc9-2d9a-44bd-9261-e58832838094\",\n" +
                    "      \"name\": \"Nivaan Patel\",\n" +
                    "      \"displayName\": \"Nivaan Patel\",\n" +
                    "      \"picture\": \"ranimg10\",\n" +
                    "      \"thumbnail\": \"ranimg10\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 468,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"From the land of the pharaohs #egpyt #pyramids\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"27C0297F-AB55-4560-93AA-D0BE578FF5BB\",\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                        "    {\n" +
                        "      \"postId\": 14847,\n" +
                        "      \"postUrl\": \"glimpse38\",\n" +
                        "      \"lastUpdated\": 1642845242028,\n" +
                        "      \"userId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 552,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"New perspective #fitness \",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": null,\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"postId\": 15289,\n" +
                        "      \"postUrl\": \"glimpse39\",\n" +
                        "      \"lastUpdated\": 1644692625232,\n" +
                        "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 83,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Night photography #nikon #longexposure\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"04E22D4B-2563-4051-B7AE-F6097EFA68E1\",\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"postId\": 15144,\n" +
                        "      \"postUrl\": \"glimpse40\",\n" +
                        "      \"lastUpdated\": 1643623898693,\n" +
                        "      \"userId\": \"62ee7e22-0ed0-4cce-8c5e-a89d6c0e1b2c\",\n" +
                        "      \"name\": \"Anamika Singh\",\n" +
                        "      \"displayName\": \"Anamika Singh\",\n" +
                        "      \"picture\": \"ranimg7\",\n" +
                        "      \"thumbnail\": \"ranimg7\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 157,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Living in style #lakepalace #udaipur\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": null,\n" +
                        "      \"anonymous\": false,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"postId\": 15067,\n" +
                        "      \"postUrl\": \"nothousepartyanno\",\n" +
                        "      \"lastUpdated\": 1643392572077,\n" +
                        "      \"userId\": \"27adf0b8-77e5-4215-9614-541668d15945\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 91,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"announcement\",\n" +
                        "      \"caption\": null,\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": null,\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                    "      \"postId\": 15067,\n" +
                    "      \"postUrl\": \"haddolleranno\",\n" +
                    "      \"lastUpdated\": 1644914422641,\n" +
                    "      \"userId\": \"27adf0b8-77e5-4215-9614-541668d15945\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 159,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"announcement\",\n" +
                    "      \"caption\": null,\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    \n" +
                        "    {\n" +
                        "      \"postId\": 15500,\n" +
                        "      \"postUrl\": \"glimpse41\",\n" +
                        "      \"lastUpdated\": 1644914422641,\n" +
                        "      \"userId\": \"c51eb73e-f90d-4967-a75b-c8a0b3184495\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 52,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"sunsets are my favorite time of the day\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"c51eb73e-f90d-4967-a75b-c8a0b3184495_1644914420013\",\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"postId\": 15234,\n" +
                        "      \"postUrl\": \"glimpse42\",\n" +
                        "      \"lastUpdated\": 1644565667639,\n" +
                        "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 264,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Bucket list checked! The most beautiful experience #Cappadocia  #turkey\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": \"3A399416-61DF-4327-8EE7-42A4575C3A13\",\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"postId\": 14875,\n" +
                        "      \"postUrl\": \"glimpse43\",\n" +
                        "      \"lastUpdated\": 1643011056756,\n" +
                        "      \"userId\": \"fae11474-e295-4108-b7c2-70216ff9c6f4\",\n" +
                        "      \"name\": \"\",\n" +
                        "      \"displayName\": \"\",\n" +
                        "      \"picture\": \"\",\n" +
                        "      \"thumbnail\": \"\",\n" +
                        "      \"imageType\": \"image/jpeg\",\n" +
                        "      \"videoType\": \"\",\n" +
                        "      \"videoPath\": \"\",\n" +
                        "      \"likesCount\": 358,\n" +
                        "      \"commentsCount\": 0,\n" +
                        "      \"isLikedByMe\": false,\n" +
                        "      \"feedType\": \"image\",\n" +
                        "      \"caption\": \"Mesmerizing #hotairballoons\",\n" +
                        "      \"announcementUrl\": \"\",\n" +
                        "      \"isMasterFeed\": false,\n" +
                        "      \"feedSubTypeId\": 1,\n" +
                        "      \"feedTags\": null,\n" +
                        "      \"rank\": null,\n" +
                        "      \"collectionId\": null,\n" +
                        "      \"anonymous\": true,\n" +
                        "      \"zlenWorld\": true,\n" +
                        "      \"myFeed\": null,\n" +
                        "      \"banned\": null\n" +
                        "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15185,\n" +
                    "      \"postUrl\": \"glimpse44\",\n" +
                    "      \"lastUpdated\": 1644318133583,\n" +
                    "      \"userId\": \"baf1b9a3-886c-41ca-a1e5-21178ba2e429\",\n" +
                    "      \"name\": \"Meera \",\n" +
                    "      \"displayName\": \"Meera \",\n" +
                    "      \"picture\": \"ranimg11\",\n" +
                    "      \"thumbnail\": \"ranimg11\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 82,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Amazing architecture #turkey\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15022,\n" +
                    "      \"postUrl\": \"glimpse36\",\n" +
                    "      \"lastUpdated\": 1643352776522,\n" +
                    "      \"userId\": \"62ee7e22-0ed0-4cce-8c5e-a89d6c0e1b2c\",\n" +
                    "      \"name\": \"Kajal Mitra\",\n" +
                    "      \"displayName\": \"Kajal Mitra\",\n" +
                    "      \"picture\": \"ranimg6\",\n" +
                    "      \"thumbnail\": \"ranimg6\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"video/mp4\",\n" +
                    "      \"videoPath\": \"glimpsevideo3\",\n" +
                    "      \"likesCount\": 65,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Words are hard to explain what it feels like to see them in real life #pyramids #egypt\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": null,\n" +
                    "      \"anonymous\": false,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                            "    {\n" +
                            "      \"postId\": 15339,\n" +
                            "      \"postUrl\": \"glimpse46\",\n" +
                            "      \"lastUpdated\": 1644754518592,\n" +
                            "      \"userId\": \"27adf0b8-77e5-4215-9614-541668d15945\",\n" +
                            "      \"name\": \"\",\n" +
                            "      \"displayName\": \"\",\n" +
                            "      \"picture\": \"\",\n" +
                            "      \"thumbnail\": \"\",\n" +
                            "      \"imageType\": \"image/jpeg\",\n" +
                            "      \"videoType\": \"\",\n" +
                            "      \"videoPath\": \"\",\n" +
                            "      \"likesCount\": 85,\n" +
                            "      \"commentsCount\": 0,\n" +
                            "      \"isLikedByMe\": false,\n" +
                            "      \"feedType\": \"image\",\n" +
                            "      \"caption\": \"Holiday vibes .. Guess where we are ? #Europe\",\n" +
                            "      \"announcementUrl\": \"\",\n" +
                            "      \"isMasterFeed\": false,\n" +
                            "      \"feedSubTypeId\": 1,\n" +
                            "      \"feedTags\": null,\n" +
                            "      \"rank\": null,\n" +
                            "      \"collectionId\": \"\",\n" +
                            "      \"anonymous\": true,\n" +
                            "      \"zlenWorld\": true,\n" +
                            "      \"myFeed\": null,\n" +
                            "      \"banned\": null\n" +
                            "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15229,\n" +
                    "      \"postUrl\": \"glimpse45\",\n" +
                    "      \"lastUpdated\": 1644561677510,\n" +
                    "      \"userId\": \"02f20295-e9dc-445b-9601-a85feeeefd2f\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"\",\n" +
                    "      \"videoPath\": \"\",\n" +
                    "      \"likesCount\": 76,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"The most relaxing adventure sport #scubadiving #goa\",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"0667D450-7580-486D-B0B2-9B719B75ACE2\",\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"postId\": 15521,\n" +
                    "      \"postUrl\": \"glimpse32\",\n" +
                    "      \"lastUpdated\": 1644928613224,\n" +
                    "      \"userId\": \"f71f26ea-7f31-4708-a14c-581262c3c186\",\n" +
                    "      \"name\": \"\",\n" +
                    "      \"displayName\": \"\",\n" +
                    "      \"picture\": \"\",\n" +
                    "      \"thumbnail\": \"\",\n" +
                    "      \"imageType\": \"image/jpeg\",\n" +
                    "      \"videoType\": \"video/mp4\",\n" +
                    "      \"videoPath\": \"glimpsevideo4\",\n" +
                    "      \"likesCount\": 95,\n" +
                    "      \"commentsCount\": 0,\n" +
                    "      \"isLikedByMe\": false,\n" +
                    "      \"feedType\": \"image\",\n" +
                    "      \"caption\": \"Something straight out of a dream. Everyone should visit Cappadocia atleast once in their life! \",\n" +
                    "      \"announcementUrl\": \"\",\n" +
                    "      \"isMasterFeed\": false,\n" +
                    "      \"feedSubTypeId\": 1,\n" +
                    "      \"feedTags\": null,\n" +
                    "      \"rank\": null,\n" +
                    "      \"collectionId\": \"f71f26ea-7f31-4708-a14c-581262c3c186_1644928538426\",\n" +
                    "      \"anonymous\": true,\n" +
                    "      \"zlenWorld\": true,\n" +
                    "      \"myFeed\": null,\n" +
                    "      \"banned\": null\n" +
                    "    }\n" +
                    "    \n" +
                    "    \n" +
                    "  ]\n" +
                    "}";
}
