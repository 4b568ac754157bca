/*
 * The mraid object of an html ad. Commands go to the SDK's ExpandHelper (window.MraidBridge);
 * MraidView tells the new state through mraid.fireStateChange(state).
 * States: loading, default, expanded, resized. Events: ready, stateChange.
 */
(function () {
	var bridge = window.MraidBridge;
	var mraid = window.mraid = {};
	var state = 'loading';
	var listeners = {};
	var expandProperties = {
		width : Math.round(screen.width),
		height : Math.round(screen.height),
		useCustomClose : false
	};
	var resizeProperties = null;

	function fire(event, args) {
		var list = (listeners[event] || []).slice();
		for (var i = 0; i < list.length; i++) {
			list[i].apply(null, args);
		}
	}

	mraid.getState = function () {
		return state;
	};

	mraid.addEventListener = function (event, listener) {
		(listeners[event] = listeners[event] || []).push(listener);
	};

	/* Without a listener every listener of the event is removed. */
	mraid.removeEventListener = function (event, listener) {
		var list = listeners[event] || [];
		for (var i = list.length - 1; i >= 0; i--) {
			if (listener === undefined || list[i] === listener) {
				list.splice(i, 1);
			}
		}
	};

	/* Only from the default state; with a URL the expanded view loads that URL. */
	mraid.expand = function (url) {
		if (state === 'default') {
			bridge.expand(url || '');
		}
	};

	mraid.getExpandProperties = function () {
		return {
			width : expandProperties.width,
			height : expandProperties.height,
			useCustomClose : expandProperties.useCustomClose
		};
	};

	/* The SDK reads width and height before useCustomClose, so all three are always sent. */
	mraid.setExpandProperties = function (properties) {
		for (var key in properties) {
			if (expandProperties.hasOwnProperty(key)) {
				expandProperties[key] = properties[key];
			}
		}
		bridge.setExpandProperties(JSON.stringify(expandProperties));
	};

	mraid.useCustomClose = function (flag) {
		mraid.setExpandProperties({
			useCustomClose : !!flag
		});
	};

	mraid.setResizeProperties = function (properties) {
		resizeProperties = properties;
	};

	/* Needs setResizeProperties first; allowed from the default and the resized state. */
	mraid.resize = function () {
		if (resizeProperties && (state === 'default' || state === 'resized')) {
			bridge.resize(JSON.stringify({
				width : resizeProperties.width,
				height : resizeProperties.height,
				offsetX : resizeProperties.offsetX || 0,
				offsetY : resizeProperties.offsetY || 0,
				customClosePosition : resizeProperties.customClosePosition || 'top-right',
				allowOffscreen : !!resizeProperties.allowOffscreen
			}));
		}
	};

	mraid.close = function () {
		bridge.close();
	};

	mraid.open = function (url) {
		bridge.open(url);
	};

	/* start and end are dates or date strings; they go to the SDK in milliseconds. */
	mraid.createCalendarEvent = function (event) {
		bridge.createCalendarEvent(JSON.stringify({
			summary : event.summary,
			description : event.description,
			location : event.location,
			start : new Date(event.start).getTime(),
			end : new Date(event.end).getTime()
		}));
	};

	/* Called by the SDK. The first state after loading also makes the ad ready. */
	mraid.fireStateChange = function (newState) {
		var wasLoading = state === 'loading';
		if (newState === state) {
			return;
		}
		state = newState;
		if (wasLoading) {
			fire('ready', []);
		}
		fire('stateChange', [ state ]);
	};
})();
