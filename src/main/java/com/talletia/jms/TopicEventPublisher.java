/*
 * Publishes objects to a JMS topic named by a QueueConf's requestQueueName, using its factory and
 * the shared provider URL. The constructor opens a connection, session, publisher and an
 * ObjectMessage that later calls reuse. publishEvent sets the object on that message, publishes it
 * and always closes the connection in finally, so each later publish first calls init again to
 * open a new one. Failures are logged, not thrown.
 */
package com.talletia.jms;

import com.talletia._utillog.JOSLogger;
import com.talletia.jms.conn.CommonUtil;

import java.io.Serializable;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class TopicEventPublisher {

	 static JOSLogger logger = JOSLogger.getLogger(TopicEventPublisher.class);
	 ObjectMessage message =null;// create a Message
	TopicPublisher publisher=null;
	TopicConnection connection = null;	
	QueueConf conf = null;
	public TopicEventPublisher(String topicId) {
		conf = JmsHelper.getConfig(topicId);
		init(conf);
	}

	private void init(QueueConf conf) {
		try {
			 TopicConnectionFactory factory = 
			 CommonUtil.getTopicConnectionFactory(conf.factory, QueueConf.provideUrl);
			connection = factory.createTopicConnection();
			// Non-transacted session with automatic acknowledgement.
			TopicSession session = connection.createTopicSession(false,
					Session.AUTO_ACKNOWLEDGE);
			 
			 Topic topic = 
				CommonUtil.getTopic(conf.requestQueueName,session,QueueConf.provideUrl);	 
			publisher = session.createPublisher(topic);
			// Reused for each publish on this connection; every init replaces it.
			message = session.createObjectMessage();
		} catch (Exception e) {
			 logger.error(e);
		}
	}

	public void publishEvent(Object object) {
		try {
			// connection is null after every earlier publish and after a failed
			// createTopicConnection.
			if (connection == null) {
				init(conf);
			}
			// A non-Serializable object throws ClassCastException, which is logged; nothing is
			// published and the connection is still closed.
			message.setObject((Serializable) object);
			publisher.publish(message);
		} catch (Exception e) {
			 logger.error(e);
		}finally{
			if(connection != null){
				try {
					connection.close();
				} catch (Exception e) {
					 logger.error(e);
				}
				// Cleared so the next publishEvent reopens the connection through init.
				connection = null;
			}
		}
	}
}
