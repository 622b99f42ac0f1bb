/*
 * Syncs task lists and tasks between a web tasks service and the local TaskDatabase by sending
 * JSON action lists over HTTP with a GoogleLogin token and parsing the JSON that comes back with
 * Jackson. getFrontPage loads the service page, doPatternMatch pulls the JSON out of its
 * _setup(...) call, and getLists reads that JSON to set clientVersion, accountId and email and to
 * store the lists. getPOSTGetAllResponse fetches a list's tasks, and getTasks parses them and,
 * when its skip test allows, stores them and then derives parents, indents and prior siblings, in
 * that order. Every request carries the clientVersion read by getLists and a fresh action_id taken
 * from requestCounter. The public maps and counters hold per-sync results that callers read and
 * set between these calls.
 */
package com.iss.tasksplus.gtasks;

import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

import com.iss.tasksplus.database.TaskDatabase;

/**
 * Holds one account's session: the token, the HTTP client, and the per-sync maps that the parse
 * methods fill and the store steps then read.
 */
public final class GoogleTasksClient
{	Context context;			
	/**
	 * Set only through setAuthKey; every request builds its Authorization header from it, so it
	 * must be set before the first call.
	 */
	private String authToken;
	
	// Version of the tasks object, sent as client_version with every request
	private long clientVersion;						// (v); 'version' of the client
	
	// some data for the current account
	public String accountId;				// prefix (before ':') of the first list's id
	/**
	 * Holds the text of the "e" value from the last getLists call, or null if there was none.
	 */
	public String email;					// email address from the "e" field of the lists response
	/**
	 * Set by the caller; getTasks compares both lastSyncStamp and latestModified against it to
	 * decide whether stored tasks can be left alone.
	 */
	public long cutoffTime;					// for fetch tasks
	/**
	 * getTasks resets this to 0 and raises it to the largest last_modified it sees;
	 * getClearedTasks does not reset it, so its result also counts tasks from the previous
	 * getTasks.
	 */
	public long latestModified;				// newest last_modified seen in the server tasks
	
	/**
	 * Passed only by getFrontPage; postRequest executes without it.
	 */
	HttpContext httpContext;
	DefaultHttpClient httpClient;
	HttpParams httpParams;
	/**
	 * Both timeouts are in milliseconds and are applied to httpParams in the constructor.
	 */
	private int connectTimeout;
	private int socketTimeout;
	
	/**
	 * Set by the caller; getTasks only treats the data as unchanged when this is above 0 and below
	 * cutoffTime.
	 */
	public long lastSyncStamp;
	/**
	 * A value of 0 makes getTasks always store the fetched tasks, as on a first fetch.
	 */
	public long lastFetchTime;
	
	// Base address of the tasks service; the "gtasks_server_url" setting points it elsewhere.
	private String baseUrl;

	/**
	 * The greedy (.*) captures everything from "_setup(" to the last ")" that follows it.
	 * getFrontPage joins lines without newlines, so the whole page is one line and the match can
	 * span it.
	 */
	private String setupRegex;
    private Pattern setupPattern;  
    /**
     * When true, getTasks stores the tasks whatever its unchanged test says.
     */
    private boolean forceSync;
    
    public String lastSyncDate;
    
    // Object collection declarations
    public ArrayList<GTaskList> lists = new ArrayList<GTaskList>();
    /**
     * Holds only the non-deleted server tasks, in server order. The parent, indent and sibling
     * steps index it by database row id minus one, so they rely on storeTasks creating rows 1, 2,
     * 3 ... in this order.
     */
    public ArrayList<GTask> tasks = new ArrayList<GTask>();
    
    
    /**
     * Set by the caller; getTasks compares it with tasks.size() to detect an unchanged list.
     */
    public int localTaskCount;
    public int serverTaskCount;
    /**
     * serverTaskCount is the sum of serverActiveCount and serverDeletedCount for the last getTasks
     * call.
     */
    public int serverActiveCount;
    public int serverDeletedCount;
    /**
     * Filled by getLists with whatever createGList returns, including a negative value when the
     * insert fails.
     */
    public HashMap<String, Long> listRowIds = new HashMap<String, Long>();
    public HashMap<String, Long> taskRowIds = new HashMap<String, Long>();
    /**
     * Filled by getClearedTasks and not cleared anywhere in this class, so entries from earlier
     * calls stay.
     */
    public HashMap<String, Long> clearedTaskModified = new HashMap<String, Long>();		// <GTaskid, last_modified>
    public HashMap<String, Long> clearedTaskCompleted = new HashMap<String, Long>();	// <GTaskid, completed_date>
    /**
     * Filled by storeTasks; setParentIds looks child ids up here to find their rows.
     */
    public HashMap<String, Long> taskPositions = new HashMap<String, Long>();			// <gtask_id, db row id>
    public HashMap<String, Integer> taskIndexes = new HashMap<String, Integer>();		// <gtask_id, position>
    /**
     * Filled by setIndents and read by setPriorSiblings, which walks it by row ids 1 to
     * tasks.size().
     */
    public HashMap<Long, Integer> indentLevels = new HashMap<Long, Integer>();     // <rowId, indent>
    public HashMap<Long, Long> parentRowIds = new HashMap<Long, Long>();			// <rowId, parentRowId>
    /**
     * Maps a row id to the row id of the previous task at the same indent, or -1 for the first
     * child under its parent.
     */
    public HashMap<Long, Integer> priorSiblings = new HashMap<Long, Integer>();
    public HashMap<Long, Long> rowIdToTaskKey = new HashMap<Long, Long>(); 			// <rowId, last_modified>
    /**
     * Filled by getTasks with deleted server tasks; setParentIds skips any child id found here.
     */
    public HashMap<String, Long> deletedTaskDates = new HashMap<String, Long>();
    
    public int updateTriesCount;
    /**
     * Starts at 1 and is raised before each use, so the first action_id sent is 2.
     */
    public int requestCounter;		// action_id of the latest request
    
  	private TaskDatabase database = null;

	/**
	 * Builds one HTTP client with 6-second connect and 10-second read timeouts. The base URL comes
	 * from the default shared preferences and falls back to the public address when the setting is
	 * absent.
	 */
	public GoogleTasksClient(Context context, TaskDatabase db) {
		this.context = context;
		this.database = db;
		
		httpClient = new DefaultHttpClient();
	    connectTimeout = 6000;
	    socketTimeout = 10000;
	    httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
	    HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
	    httpClient.setParams(httpParams);

	    httpContext = new BasicHttpContext();
	    // The preference is read once, so changing the setting takes effect only with a new
	    // client.
	    baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("gtasks_server_url", "https://mail.google.com");
	    this.setupRegex = "_setup\\((.*)\\)";
	    this.setupPattern = Pattern.compile(setupRegex);
	    
	    this.latestModified = 0;
	    this.requestCounter = 1;
	    
	}

	public final void clearTables() {
		database.clearGTables();
  	}
  	
	public final void setAuthKey(final String key) {
        authToken = key;
    }
	
	public final void setForceSync(final boolean yes) {
		forceSync = yes;
	}
    
	public final String getEmail() {
		return email;
	}

    /**
     * GETs /tasks/ig and returns the body with the lines joined without separators. Failures come
     * back as marker strings that the caller must check before passing the result to
     * doPatternMatch: "AUTHERROR", null, "IOEXCEPTION1" or "IOEXCEPTION2".
     */
    public final String getFrontPage() {
    	BufferedReader reader = null;
    	String jsonString = "";
    	try {
        	HttpGet get = new HttpGet(baseUrl + "/tasks/ig");
        	get.addHeader("Authorization", "GoogleLogin auth=" + authToken);

            HttpResponse response = httpClient.execute(get,httpContext);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            int count = 1;
            while ((line = reader.readLine()) != null) {
                // count starts at 1, so this test runs on the third line. Any other third line
                // means the page is not the tasks page, and the method returns before the rest is
                // read; the finally block still closes the reader.
                if (count == 3 && !line.toString().equals("<title>Tasks</title>")) return "AUTHERROR";
                jsonString += line;
                count++;
            }

            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (HttpResponseException e) {
            // HttpResponseException is a subclass of IOException, so it has to be caught before
            // the IOException handler below to reach this branch.
            System.err.println(e.getMessage());
            return null;
        }
        catch (IOException e1) {
        	// Drops the cached token for the "com.google" account type, so the next token request
        	// to AccountManager gets a new one.
        	AccountManager.get(context).invalidateAuthToken("com.google", authToken);

			return "IOEXCEPTION1";
        }
        catch (Exception e2) {
			return "IOEXCEPTION2";
        }
        finally {
        	if (reader != null) {
        		try {
        			reader.close();
        		} catch (IOException e3) {}
        	}
        }

        return jsonString;
    }

    /**
     * Returns the text inside the first _setup(...) call, or null when the page has no such call.
     */
    public final String doPatternMatch(final String html) {
    	
    	
    	Matcher matcher = setupPattern.matcher(html);

    	String jsonString = null;
        if (matcher.find())
        {	jsonString = matcher.group(1);
        }
    	

    	return jsonString;
    }

    public final String postRequest(final String tempPostContent) {
    	
    	// Commits what the open transaction has written so far and opens a new one before the
    	// network wait. The caller's own endTransaction then still has a transaction to close.
    	if (database.isInTransaction()) {
    		long t0 = System.currentTimeMillis();
    		database.setTransactionSuccessful();
    		database.endTransaction();
        	database.beginTransaction();
        	String msg = "SYNC: Time for SET -> END -> BEGIN = "+(System.currentTimeMillis()-t0)+" millis";
    	};
    	
    	String msg = "postRequest("+tempPostContent+" ";
    	
        try {
            // Sends the JSON as the form field "r", URL-encoded as UTF-8, with an "AT: 1" header
            // next to the token.
            HttpPost post = new HttpPost(baseUrl + "/tasks/r/ig");
            
            List<NameValuePair> params = new ArrayList<NameValuePair>(1);
            params.add(new BasicNameValuePair("r",
                    tempPostContent));

            post.setEntity(new UrlEncodedFormEntity(params,
                    "UTF-8"));

            post.setHeader("AT", "1");
            post.setHeader("Authorization", "GoogleLogin auth=" + authToken);

            HttpResponse response = httpClient.execute(post);
            
            msg = "statusline = "+response.getStatusLine();
            InputStream respStream = response.getEntity().getContent();
		

            // Lines are appended without separators; JSON needs none between tokens.
            BufferedReader reader1 = new BufferedReader(new InputStreamReader(respStream));
            StringBuilder builder = new StringBuilder();
            String inputLine;
            while ((inputLine = reader1.readLine()) != null) {
                builder.append(inputLine);
            }

            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }

            return builder.toString();
        } catch (HttpResponseException e) {
            System.err.println(e.getMessage());
        } catch (Exception e1) {
		}

        // Reached on any exception, so null is the single failure result that every request method
        // tests for.
        return null;
    }

    /**
     * Rebuilds lists and listRowIds from the setup JSON. It reads "v" into clientVersion,
     * "t".lists into GTaskList records stored through createGList, and "e" into email. It returns
     * null when the text is not a JSON object. A parse error part-way is printed and the lists
     * read so far are returned.
     */
    public final ArrayList<GTaskList> getLists(String JSONlistString) throws IOException {
    	GTaskList tempList = new GTaskList();
    	
    	lists.clear();
    	listRowIds.clear();

    	JsonFactory f = new MappingJsonFactory();
    	JsonParser jsonParser = f.createJsonParser(JSONlistString);
    	
    	// Check that the response starts with an object
        if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
        	return null;
        }
        
        try{ 
        	// Process each top-level field of the response
        	while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        		String fieldName = jsonParser.getCurrentName();
        		// Move to value, or START_OBJECT/START_ARRAY
        		jsonParser.nextToken();
        		
        		if (fieldName.equals("v")) { //client's version of the tasks object
        			clientVersion = jsonParser.getValueAsLong();
        			// "v" is a scalar, so there is nothing to skip before the next field.
        			continue;
        		}
        		if (fieldName.equals("t")) { // t=tasks object
        			// Process the lists array
        			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        				String fieldName1 = jsonParser.getCurrentName();

               			// Move to value, or START_OBJECT/START_ARRAY
        				JsonToken jsonTokenVal = jsonParser.nextToken();

        				if (fieldName1.equals("lists")) {
        					int pos = 0;

        					if (jsonTokenVal == JsonToken.START_ARRAY) {
                    			// For each of the records in the array
                    			while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

                    				// read the record into a tree model
                        			JsonNode listNode = jsonParser.readValueAsTree();

                        			// Xtract fields from list object
                        			tempList = new GTaskList();
                        			// id, last_modified, name and type must all be present. A
                        			// missing one throws, and the outer catch ends parsing with
                        			// the lists read so far.
                        			tempList.setId(listNode.get("id").getValueAsText());
                        			tempList.setLastModified(listNode.get("last_modified").getValueAsLong());
                        			tempList.setName(listNode.get("name").getValueAsText());
                        			tempList.setType(listNode.get("type").getValueAsText());
                        			tempList.setListPosition(pos);      
                        			
                        			// Get accountId from the first list's id
                        			if (pos==0 && tempList.getId().length() > 0) {
                        				accountId = "";
	                        			int i = tempList.getId().indexOf(":");
	                        			if (i>0) {
	                        				accountId = tempList.getId().substring(0, i);
	                        			}
                        			}
                        			
                        			// increment pos for to track list positions
                        			pos++;
                        			
                        			// Add list into collection
                        			lists.add(tempList);
                        			// The row id is recorded in listRowIds even when negative, but
                        			// it is set on the list only when the insert succeeded.
                        			long rowId = database.createGList(tempList);
                        			listRowIds.put(tempList.getId(), rowId);
                        			if (rowId >= 0) {
                        				lists.get(lists.size()-1).setDb_RowId(rowId);
                        			}
                    			} // END FOR EACH - GTaskList
        					}
        					else {
        						// if var tokens not array
            					jsonParser.skipChildren();        						
        					}
        				}
        				else {
        					// skip if not lists
                        	jsonParser.skipChildren();
        				}        					
        			} //END WHILE tasks object	
        		} // END tasks object processing
        		else if (fieldName.equals("e")) { // email address
        			email = jsonParser.getText();
				} // END email address processing
        		else {
        			// skipChildren passes over a whole nested object or array; for a scalar value
        			// it does nothing.
        			jsonParser.skipChildren();
        		}
        	}
        } catch (Exception e1) {
			e1.printStackTrace();
		}
        return lists;
    }
    
    /**
     * Resets all per-sync task state and parses the get_all response. Deleted tasks are counted
     * and recorded only in deletedTaskDates; the rest are kept in tasks. It returns false when the
     * text is not an object, when any task is malformed, or when the unchanged test decides
     * nothing needs storing. It returns true after storing and linking the tasks.
     */
    public final boolean getTasks(String JSONtaskString, final boolean justGo, final boolean getAll) throws IOException {
    	boolean skip = true;
    	long t0 = System.currentTimeMillis(); 
    	GTask tempTask = new GTask();
    	tasks.clear();
    	taskPositions.clear();
    	indentLevels.clear();
    	parentRowIds.clear();
    	deletedTaskDates.clear();
    	priorSiblings.clear();
    	taskIndexes.clear();
    	latestModified = 0;
    	taskRowIds.clear();
    	serverTaskCount = 0;
    	serverActiveCount = 0;
    	serverDeletedCount = 0;
    	
    	JsonFactory f = new MappingJsonFactory();
        JsonParser jsonParser = f.createJsonParser(JSONtaskString);

    	// Check that the response starts with an object
        if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
        	return false;
        }

        try{ 
        	// Process each top-level field of the response
        	while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        		String fieldName = jsonParser.getCurrentName();
        		// Move to value, or START_OBJECT/START_ARRAY
        		JsonToken token = jsonParser.nextToken();
        		
        		if (fieldName.equals("latest_sync_point")) { // latest sync point (epoch millis)
        			// The sync point value is read and discarded.
        			jsonParser.getText();
        			continue;
        		}
        		if (fieldName.equals("tasks")) { // tasks (items) object
        			// Process the tasks objects in the tasks array
        			if (token == JsonToken.START_ARRAY) {
        				int position = 0;
        				// For each of the records in the array
        				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        					
        					// read the record into a tree model
        					JsonNode taskNode = jsonParser.readValueAsTree();
        					                        		
        					// Xtract fields from task object
        					tempTask = new GTask();
        					// These optional fields keep the GTask defaults when the server leaves
        					// them out.
        					if (taskNode.get("deleted_date")!=null) {
        						tempTask.setDeletedDate(taskNode.get("deleted_date").getValueAsLong());
        					}
        					if (taskNode.get("id")!=null) {
        						tempTask.setId(taskNode.get("id").getValueAsText());
        					}
        					if (taskNode.get("completed_date")!=null) {
        						tempTask.setCompletedDate(taskNode.get("completed_date").getValueAsLong());
        					}
        					if (taskNode.get("last_modified")!=null) {
        						tempTask.setLastModified(taskNode.get("last_modified").getValueAsLong());
        					}
        					
							// Child ids are appended in the order the server lists them;
							// setParentIds later uses them to link rows.
							JsonNode childList = taskNode.get("child_id");
							if (childList !=null) {
								Iterator<JsonNode> it = childList.iterator();
								while (it.hasNext()) {
									JsonNode v = it.next();
									tempTask.addChildId(v.getValueAsText().toString());
								}
							}

     						// name and type must be present. A missing one throws, and the catch
     						// below makes getTasks return false before anything is stored.
     						tempTask.setName(taskNode.get("name").getValueAsText());
							if (taskNode.get("task_date")!=null) {
								tempTask.setTaskDate(taskNode.get("task_date").getValueAsText());
							}
        					if (taskNode.get("notes")!=null) {
        						tempTask.setNotes(taskNode.get("notes").getValueAsText());
        					}
        					tempTask.setType(taskNode.get("type").getValueAsText());
        					// "deleted" and "completed" must be present as well, since get returns
        					// null for a missing field. getValueAsBoolean(false) only covers
        					// values that cannot be read as booleans.
        					tempTask.setDeleted(taskNode.get("deleted").getValueAsBoolean(false));
        					tempTask.setTaskPosition(position);
        					JsonNode listIdNode = taskNode.get("list_id");
        					if (listIdNode!=null) {
        						// Only the first entry of the list_id array is kept.
        						tempTask.addListId(listIdNode.get(0).getTextValue());
        					}        
        					tempTask.setCompleted(taskNode.get("completed").getValueAsBoolean(false));
        		        	
        					latestModified = latestModified > tempTask.getLastModified() ? 
        							latestModified : tempTask.getLastModified();
        		        	
        					serverTaskCount++;
       						// Deleted tasks do not advance position, so active tasks get positions
       						// 0, 1, 2 ... with no gaps.
       						if (tempTask.getDeleted()) { 
        						serverDeletedCount++; //add_deleted_date
        						deletedTaskDates.put(tempTask.getId(), tempTask.getDeletedDate());
        					}
       						else {
        						serverActiveCount++;

        						// If not a deleted task, add task into tasks collection and increment counter
        						tasks.add(tempTask);
        						position++;
        					} // end process of deleted task
        				} // END FOR EACH gTask
        			} // END WHILE tasks object
        			else {
        				jsonParser.skipChildren();
        			}
        		} // END tasks object processing
        		else {
        			jsonParser.skipChildren();
        		}
        	}
        } catch (Exception e1) {
        	return false;
        } 


        // Drop the last task if it has no name, notes or date
        if(tasks.size()>0){
        	 GTask tempTask1 = tasks.get(tasks.size()-1);
        	 // The trailing task is dropped only when name, notes and date are all empty. It is
        	 // then put in deletedTaskDates so setParentIds will not link it as a child.
        	 // serverActiveCount still counts it.
        	 if(TextUtils.isEmpty(tempTask1.name)&&TextUtils.isEmpty(tempTask1.notes)&&TextUtils.isEmpty(tempTask1.taskDate)){
        		 tasks.remove(tasks.size()-1);
        		 deletedTaskDates.put(tempTask1.getId(), 123456L);
        	 }
        }
        
        long lastModifiedSync = latestModified;
        // Storing (true) is forced by justGo, lastFetchTime 0 or forceSync. Otherwise it is false
        // when both task counts are 0, or when the counts match, 0 < lastSyncStamp < cutoffTime
        // and latestModified < cutoffTime; it is true in all other cases. skip ends up equal to
        // the result. Example: 3 tasks, localTaskCount 3, lastSyncStamp 900, cutoffTime 1000,
        // latestModified 950 gives false; latestModified 1200 gives true.
        boolean flag = !justGo && lastFetchTime!=0 && !forceSync ? 
        		tasks.size()==0 && localTaskCount==0 ? 
        				skip = false : tasks.size()==localTaskCount && (lastSyncStamp>0 && lastSyncStamp<cutoffTime && latestModified<cutoffTime) ? 
        						skip = false : (skip = true) : (skip = true);
        
        if (!flag) {
        	t0 = System.currentTimeMillis()-t0;
        	return false;
        }
        else {
        	// Clear and replace tasks data and parent relationships in database and local datasets
        	storeTasks(); 
        	setParentIds(); // Set parentIds in database
        	setIndents();
        	setPriorSiblings();
        	
        	t0 = System.currentTimeMillis()-t0;
        	return true;
        }
    }
    
    /**
     * Replaces every stored task with the current tasks list, in list order. A task's position and
     * its taskPositions and taskIndexes entries are set only when its insert returned a row id,
     * and an exception stops the loop after printing.
     */
    private void storeTasks() {

    	// Clear and replace gtask data in database
    	database.clearGTASK_Table();

    	Integer taskPosition = 0; // store gtask position in client's list
    	
    	// recreate gtasks and assign position
		try {
			for (GTask task : tasks) {
				long rowId = database.createGTask(task);
				if (rowId >= 0) {
					task.setDb_RowId(rowId);
					taskPositions.put(task.id, rowId);
					taskIndexes.put(task.id, taskPosition);
					task.setTaskPosition(taskPosition);
					rowIdToTaskKey.put(rowId, task.lastModified); // for last_modified of a specific row by id
					taskPosition++;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    	
	/**
	 * Each child id that is not deleted gets the parent's row id in the database, in parentRowIds,
	 * and on its in-memory task. Each such child id must have a taskPositions entry, because its
	 * row id minus one is used as the index into tasks.
	 */
	public final void setParentIds() {
		long t0 = System.currentTimeMillis();
		
		// assign each non-deleted child task its parent
		for (GTask task : tasks) {
			if (!task.getChild_id().isEmpty()) {		
				for (String child_id : task.getChild_id()) {
					if (!deletedTaskDates.containsKey(child_id)) {
						database.setGTaskParentId(task.getDb_RowId(), child_id);
						parentRowIds.put(taskPositions.get(child_id), task.getDb_RowId());
						tasks.get((int)(long)taskPositions.get(child_id)-1).setParentId((int)task.getDb_RowId());
						tasks.get((int)(long)taskPositions.get(child_id)-1).setParentid_as_gtaskid(task.getId());
					}
				}
			}	
		}
		t0 = System.currentTimeMillis()-t0;
	}
	
	// Set the indent levels for this list
    public final void setIndents() {
    	long rowId;
    	long parent_id;
    	int parentIndent;
    	int indent;
    	
        // Read in cursor of tasks details
        Cursor cursor = database.fetchAllGTasksSince(0);
        if (cursor != null) {
            while (cursor.moveToNext()) {
            	rowId = cursor.getLong(0);
            	parent_id = cursor.getLong(9);
            	if (parent_id == 0) 
            		indent = 0;
            	else {
            		parentIndent = indentLevels.get(parent_id);
            		indent = parentIndent + 1;
            	}            		
            	database.setGTaskIndent(rowId, indent);
            	indentLevels.put(rowId, indent);
            	tasks.get((int)rowId-1).setIndent(indent);
            }
            // deactivate is called first, then close frees the cursor.
            cursor.deactivate();
            cursor.close();
        }
    }
    
	/**
	 * Walks rows 1 to tasks.size() in order. A row deeper than the one before it is a first child
	 * and gets -1; otherwise the search steps back to the nearest row with the same indent.
	 * Example: indents 0, 1, 1, 0 give -1, -1, 2, 1. This needs an indentLevels entry for every
	 * row from 1 up.
	 */
	public final void setPriorSiblings() {
		int indent, taskPriorSibling, lastIndent;
		
		int count = 1;
		lastIndent = -1;
		while (count<=tasks.size()) {
			indent = indentLevels.get((long)count);
			if (lastIndent < indent)
				taskPriorSibling = -1;
			else {
				taskPriorSibling = count - 1;
				// For row 3 of indents 0, 1, 1, 0 the search starts at row 2, finds indent 1, and
				// stops there.
				while (indentLevels.get((long)taskPriorSibling) != indent) {
					taskPriorSibling--;
				}
			}
			tasks.get(count-1).setPriorSibling(taskPriorSibling);
			database.setGTaskPriorSibling(count, taskPriorSibling);
			priorSiblings.put((long)count, taskPriorSibling);
		    count++;									
			lastIndent = indent;
		}
	}

	// sending a request to create a list at the server
	public final String createServerGList(final int cursorPosition, int position, String name, long lastModified) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;
		String entity_id = null;
		
		try {
			
			// Do the POST to create the list at the server
			message = postRequest(getJSONForPost_create_list(action_id, position, name, lastModified));

			// Check that the message parameter is valid
		    if (message!=null) {
		    	// Check that the response returns with a new id param for the record
		    	entity_id = parseJSONResponseForNewId(message);
		    } 
		} catch (Exception e) {
			message = "createServerGList - Exception "+e.toString();
			entity_id = null;
		}
	    		
		return entity_id;
	}

	// sending a request to delete a list at the server
	public final boolean deleteServerGList(final int cursorPosition, String gtaskListId) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;

		// Success here means only that a response came back; its content is not examined.
		try {
			// Do the POST to delete the list at the server
			message = postRequest(getJSONForPost_delete_list(action_id, gtaskListId));
			return message != null;

		} catch (Exception e) {
			return false;
		}
	}

	// sending a request to rename a list at the server
	public final boolean renameServerGList(final int cursorPosition, String gtaskListId, String name, long lastModified) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;

		try {
			// Do the POST to rename the list at the server
			message = postRequest(getJSONForPost_rename_list(action_id, gtaskListId, name, lastModified));
			return message != null;

		} catch (Exception e) {
			return false;
		}
	}

	// sending a request to create a task at the server
	public final String createServerGTask(final int cursorPosition, String listId1, String parentId1, int position1, String name, String priorSiblingId) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;
		String entity_id = null;

		try {        	
			// Do the POST to create the task at the server
			message = postRequest(getJSONForPost_create_task(action_id, listId1, parentId1, position1, name, priorSiblingId));

			// Check that the message parameter is valid
		    if (message!=null) {
		    	// Check that the response returns with a new id param for the record
		    	entity_id = parseJSONResponseForNewId(message);
		    }
		    
	
		} catch (Exception e) {
			entity_id = null;
		}

		return entity_id;
	}


	// sending a request to update a task name, notes, date or completed status at the server
	public final boolean updateServerGTask(final int cursorPosition, String listId, String taskId,
			 String name, String notes, String task_date, boolean completed) {

    	requestCounter++;
    	int action_id = requestCounter;
    	
    	String message;

		try {        	
			// Do the POST to update the task at the server
			message = "updateServerGTask-Response="+postRequest(getJSONForPost_update_task(action_id, listId, taskId, name, notes, task_date, completed)).toString();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// sending a request to delete a task at the server
	public final boolean deleteServerGTask(int cursorPosition, String list_id, String taskId) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;

		try {
			// Do the POST to delete the task at the server
			message = postRequest(getJSONForPost_delete_task(action_id, list_id, taskId));
			return message != null;

		} catch (Exception e) {
			return false;
		}
	}

	// send a request to move a task
	public final boolean moveServerGTask(int cursorPosition, String listId, String taskId, 
			String destParentId, String longPriorSiblingId) {

    	requestCounter++;
    	int action_id = requestCounter;
    	String message;
		try {
			// Send post to server to move gtask
			message = postRequest(getJSONForPost_move_task(action_id, listId, taskId, destParentId, longPriorSiblingId));
			return message != null;

		} catch (Exception e) {
			return false;
		}
	}

	// Extracts the newly assigned id for the entity just created
	public final String parseJSONResponseForNewId(String message) throws IOException {
        
		String entity_id = null;
		JsonFactory f = new MappingJsonFactory();
    	JsonParser jsonParser = f.createJsonParser(message);

    	// Check that the response starts with an object
        if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
        	return null;
        }
        
        entity_id = "";

        // Process each top-level field of the response
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        	String fieldName = jsonParser.getCurrentName();
        	// Move to value, or START_OBJECT/START_ARRAY
        	JsonToken token = jsonParser.nextToken();
        	
        	if (fieldName.equals("results")) {

        		// Process the objects in the results array
        		if (token == JsonToken.START_ARRAY) {
        			// For each of the records in the array
        			while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

        				// read the record into a tree model
        				JsonNode taskNode = jsonParser.readValueAsTree();

        				// Xtract the new entity_id for the new record
        				entity_id = taskNode.get("new_id").getValueAsText();
        				
        			}
        		}
        		else {
        			jsonParser.skipChildren();
        		}
        	} // END results object processing
        	else {
        		jsonParser.skipChildren();
        	}
        }
        
        return entity_id;
	} 


	// get_all JSON Request - get all the tasks from the server
	public final String getPOSTGetAllResponse(final String glist_id) {
		String message;
		requestCounter++;
		
		try {
			
			message = postRequest(getJSONForPost_get_all(requestCounter, glist_id));
			
		} catch (Exception e) {
			message = null;
		}
    	return message;
	}
	
	// get_deleted JSON Request - get the deleted tasks from the server
	public final String getPOSTGetDeletedResponse(final String glist_id, final String date_start) {
		String message;
		requestCounter++;

		try {
			message = postRequest(getJSONForPost_get_deleted(requestCounter, glist_id, date_start));
		} catch (Exception e) {
			message = null;
		}
    	return message;
	}

	// get_cleared JSON Request - get the archived tasks info from the server
	public final String getPOSTGetClearedResponse(final String glist_id, final String date_start) {
		String message;
		requestCounter++;
		
		try {
			message = postRequest(getJSONForPost_get_cleared(requestCounter, glist_id, date_start));
		} catch (Exception e) {
			message = null;
		}
		
    	return message;
	}

    /**
     * Produces one action inside an action_list. For action_id 3, list "L" and version 7:
     * {"action_list":[{"action_type":"get_all","action_id":"3","list_id":"L","get_deleted":false}],"client_version":7}.
     */
    public final String getJSONForPost_get_all(final int action_id, final String listId) throws IOException {
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	g.writeStartObject();
    	g.writeStringField("action_type", "get_all");
    	g.writeStringField("action_id", Integer.toString(action_id));
    	g.writeStringField("list_id", listId);
    	g.writeBooleanField("get_deleted", false);
    	g.writeEndObject();
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeEndObject();

    	// Closing the generator flushes its output into the writer before the buffer is read.
    	g.close();
    	mwriter.close();

    	return mwriter.getBuffer().toString();

    }

    /**
     * Same get_all action as getJSONForPost_get_all, but with get_deleted true and a date_start
     * given as a string.
     */
    public final String getJSONForPost_get_deleted(final int action_id, final String glist_id, final String date_start) throws IOException {
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	g.writeStartObject();
    	g.writeStringField("action_type", "get_all");
    	g.writeStringField("action_id", Integer.toString(action_id));
    	g.writeStringField("list_id", glist_id);
    	g.writeBooleanField("get_deleted", true);
    	g.writeStringField("date_start", date_start);
    	g.writeEndObject();

    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeEndObject();

    	g.close();
    	mwriter.close();

    	return mwriter.getBuffer().toString();
    }

    /**
     * Also a get_all action, with get_deleted false, a date_start string and get_archived true.
     */
    public final String getJSONForPost_get_cleared(final int action_id, final String list_id, final String start_time) throws IOException {
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	g.writeStartObject();
    	g.writeStringField("action_type", "get_all");
    	g.writeStringField("action_id", Integer.toString(action_id));
    	g.writeStringField("list_id", list_id);
    	g.writeBooleanField("get_deleted", false);
    	g.writeStringField("date_start", start_time);
    	g.writeBooleanField("get_archived", true);
    	g.writeEndObject();

    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeEndObject();

    	g.close();
    	mwriter.close();

    	return mwriter.getBuffer().toString();
    }

    // JSON for a create list request
    public final String getJSONForPost_create_list(final int action_id, int position, String name, long lastModified) throws IOException {
		StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "create");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeNumberField("index",position);
    		g.writeObjectFieldStart("entity_delta");
    		{
    			g.writeStringField("name",name);
    			g.writeNumberField("last_modified", lastModified);
    			g.writeNullField("creator_id");
    			g.writeStringField("entity_type", "GROUP");
    		}
    		g.writeEndObject();
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	
    	return mwriter.getBuffer().toString();
    }

	// JSON for a delete list request
	public final String getJSONForPost_delete_list(final int action_id, String gTaskListId1) throws IOException {
    
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "update");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeStringField("id", gTaskListId1);
    		g.writeObjectFieldStart("entity_delta");
    		{
    			g.writeBooleanField("deleted",true);
    		}
    		g.writeEndObject();
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	return mwriter.getBuffer().toString();
    }


	// JSON for a rename list request
	public final String getJSONForPost_rename_list(final int action_id, final String listId, String name, long lastModified) throws IOException {
	    	StringWriter mwriter = new StringWriter();
	    	JsonFactory f = new JsonFactory();
	    	JsonGenerator g = f.createJsonGenerator(mwriter);
	    	g.writeStartObject();
	    	g.writeArrayFieldStart("action_list");
	    	{
	    		g.writeStartObject();
	    		g.writeStringField("action_type", "update");
	    		g.writeStringField("action_id", Integer.toString(action_id));
	    		g.writeStringField("id", listId);
	    		g.writeObjectFieldStart("entity_delta");
	    		{
	    			g.writeStringField("name",name);
	    			g.writeNumberField("last_modified", lastModified);
	    		}
	    		g.writeEndObject();
	    		g.writeEndObject();
	    	}
	    	g.writeEndArray();
	    	g.writeNumberField("client_version", clientVersion);
	    	g.writeStringField("current_list_id", listId);
	    	g.writeEndObject();
	    	g.close();
	    	mwriter.close();
	    	return mwriter.getBuffer().toString();    	    
	    }

	public final String getJSONForPost_create_task(final int action_id, final String listId, final String parentId, final int position, String name, 
    		                                     String priorSiblingId) throws IOException {
    	String taskDestinationParentId;
    	// A parentId equal to listId puts the task at the top level of the list, so the
    	// destination parent type is "GROUP"; any other parent is a task. parentId must not be
    	// null.
    	if (parentId.equals(listId))
    		taskDestinationParentId = "GROUP"; 
    	else 
    		taskDestinationParentId = "TASK";
    	
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "create");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeNumberField("index", position);
    		g.writeObjectFieldStart("entity_delta");
    		{
    			g.writeStringField("name",name);
    			g.writeNullField("creator_id");
    			g.writeStringField("entity_type", "TASK"); // "TASK" if task, "GROUP" if list
    		}
    		g.writeEndObject();
    		g.writeStringField("parent_id", parentId);
    		g.writeStringField("dest_parent_type", taskDestinationParentId);
    		g.writeStringField("list_id", listId);
    		if (priorSiblingId!="TOP")
    			g.writeStringField("prior_sibling_id", priorSiblingId);
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeStringField("current_list_id", listId);
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	return mwriter.getBuffer().toString();
	}

	/**
	 * notes and task_date are written only when non-null; name and completed are always sent.
	 */
	public final String getJSONForPost_update_task(final int action_id, final String listId, final String taskId,
    		 String name, String notes, String task_date, boolean completed) throws IOException {
    	StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "update");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeStringField("id", taskId);
    		g.writeObjectFieldStart("entity_delta");
    		{
    			g.writeStringField("name",name);
    			if(null!=notes){
    				g.writeStringField("notes",notes);
    			}
    			if(null!=task_date){
    				g.writeStringField("task_date",task_date);
    			}
    			g.writeBooleanField("completed", completed);
    		}
    		g.writeEndObject();
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeStringField("current_list_id", listId);
    			    
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	return mwriter.getBuffer().toString();    
    	
    }

	/**
	 * Deletes a task the same way as a list: an update that sets deleted to true.
	 */
	public final String getJSONForPost_delete_task(final int action_id, final String list_id, final String taskid) throws IOException {
		StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "update");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeStringField("id", taskid);
    		g.writeObjectFieldStart("entity_delta");
    		{
    			g.writeBooleanField("deleted",true); 
    		}
    		g.writeEndObject();
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeStringField("current_list_id", list_id);
    			    
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	return mwriter.getBuffer().toString();

	} 

	/**
	 * Moves the task to destParent, with source_list naming the list it is moved from.
	 */
	public final String getJSONForPost_move_task(final int action_id, final String listId, final String taskId, 
			final String destParentId, String longPriorSiblingId) throws IOException {
		StringWriter mwriter = new StringWriter();
    	JsonFactory f = new JsonFactory();
    	JsonGenerator g = f.createJsonGenerator(mwriter);
    	g.writeStartObject();
    	g.writeArrayFieldStart("action_list");
    	{
    		g.writeStartObject();
    		g.writeStringField("action_type", "move");
    		g.writeStringField("action_id", Integer.toString(action_id));
    		g.writeStringField("id", taskId);
    		if (longPriorSiblingId!="TOP") g.writeStringField("prior_sibling_id", longPriorSiblingId);
    		g.writeStringField("source_list", listId);
    		g.writeStringField("dest_parent", destParentId);
    		g.writeEndObject();
    	}
    	g.writeEndArray();
    	g.writeNumberField("client_version", clientVersion);
    	g.writeStringField("current_list_id", listId);
    	g.writeEndObject();
    	g.close();
    	mwriter.close();
    	return mwriter.getBuffer().toString();

	}


    /**
     * Parses an archived-tasks response into clearedTaskModified for every task and
     * clearedTaskCompleted for completed ones. It returns -1 when the text is not an object or
     * holds no tasks, and otherwise latestModified, which also counts tasks from the previous
     * getTasks.
     */
    public final long getClearedTasks(String JSONtaskString) throws IOException {
    	
    	long t0 = System.currentTimeMillis();
    	
        // Declarations 
    	int serverCompletedCount = 0;
    	int serverTotalCount = 0;
    	long last_modified = 0;
    	long completed_date = 0;
    	String cleared_taskid = "";
    	boolean completed = false;

    	JsonFactory f = new MappingJsonFactory();
        JsonParser jsonParser = f.createJsonParser(JSONtaskString);
        
    	// Check that the response starts with an object
        if (jsonParser.nextToken() != JsonToken.START_OBJECT) {
        	return -1;
        }

        // Process each top-level field of the response
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        	String fieldName = jsonParser.getCurrentName();
        	// Move to value, or START_OBJECT/START_ARRAY
        	JsonToken token = jsonParser.nextToken();
        	if (fieldName.equals("latest_sync_point")) { // latest sync point (epoch millis)
        		// The sync point value is read and discarded.
        		jsonParser.getText();
        		continue; 
        	}        		
        	if (fieldName.equals("tasks")) { // tasks (items) object
        		// Process the tasks objects in the tasks array
        		if (token == JsonToken.START_ARRAY) {
        			// For each of the records in the array
        			while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        				
        				// read the record into a tree model
        				JsonNode taskNode = jsonParser.readValueAsTree();
        				                        		
        				// Xtract fields from task object
        				if (taskNode.get("id")!=null) {
        					cleared_taskid = taskNode.get("id").getValueAsText();
        				}
        				if (taskNode.get("completed_date")!=null) {
        					completed_date = taskNode.get("completed_date").getValueAsLong();
        				}
        				if (taskNode.get("last_modified")!=null) {
        					last_modified = taskNode.get("last_modified").getValueAsLong();
        				}
      					if (taskNode.get("deleted")!=null) {
      						boolean deleted = taskNode.get("deleted").getValueAsBoolean(false);
      					}
        				if (taskNode.get("completed")!=null) {
        					completed = taskNode.get("completed").getValueAsBoolean(false);
        				} 
        	        	
       					latestModified = latestModified > last_modified ? latestModified : last_modified;

					serverTotalCount++;
        				
        				// A task without an id is recorded under the key "", and a later task with
        				// the same id overwrites the earlier entry.
        				clearedTaskModified.put(cleared_taskid, last_modified);
        				if (completed) {
        					clearedTaskCompleted.put(cleared_taskid, completed_date);
        					serverCompletedCount++;
        				}
        				
        				// reset for the next task
        				cleared_taskid = "";
        				completed_date = 0;
        				last_modified = 0;
        				completed = false;
        				
        			} // END FOR EACH GTASK
        		} // END WHILE tasks object
        		else {
        			jsonParser.skipChildren();
        		}
        	} // END gtask object processing
        	else {
        		jsonParser.skipChildren();
        	}
        }

        
        t0 = System.currentTimeMillis()-t0;
	   	// Prints each id with its date to standard output, completed dates first and then
	   	// last_modified values.
	   	for (Map.Entry<String, Long> dates : clearedTaskCompleted.entrySet()) {
	   		System.out.println(dates.getKey()+"/"+dates.getValue());
	   	}
	   	for (Map.Entry<String, Long> dates : clearedTaskModified.entrySet()) {
	   		System.out.println(dates.getKey()+"/"+dates.getValue());
	   	} 
        return serverTotalCount == 0 ? -1 : latestModified;
    }
}
